/*
 * Plays both balloon games end to end against ServerTest's server. Each Game bundles the level
 * picker, the game screen, the names of the screen's private ad and wait-dialog fields, and a
 * reader for the stored level. openLevelOne taps level one and opens the screen the picker
 * started. burstAll pops the twenty small balloons and then the big one, and leaveThroughAd fires
 * the ad's leave callback and creates the service it started. install broadcasts a package add,
 * and the tests then close the ad and check level, balance, dialogs and toasts for each outcome.
 */
package ipl.live.world.angrybirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.InterstitialAd;

import ipl.live.world.angrybirds.Model.AppUtil;
import ipl.live.world.angrybirds.Model.Phase1Levelinfo;
import ipl.live.world.angrybirds.Model.Phase2Levelinfo;

import java.util.function.Function;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Both balloon games, played as the person does, with the ad driven through the ad stand-in's listener. */
public class GameTest extends ServerTest {

    private static final class Game {
        final Class<? extends Activity> picker, screen;
        /**
         * Names of private fields read through ReflectionHelpers. Renaming either field in an
         * activity breaks only these lookups.
         */
        final String adField, waitField;
        final Function<Context, String> storedLevel;

        Game(Class<? extends Activity> picker, Class<? extends Activity> screen, String adField, String waitField, Function<Context, String> storedLevel) {
            this.picker = picker;
            this.screen = screen;
            this.adField = adField;
            this.waitField = waitField;
            this.storedLevel = storedLevel;
        }
    }

    /**
     * Phase1Actvity names its fields completionAd and waitDialog; Phase2Activity names them
     * puzzleInterstitialAd and progressDialog.
     */
    private static final Game[] GAMES = {
            new Game(ChallengeActivity.class, Phase1Actvity.class, "completionAd", "waitDialog", context -> new Phase1Levelinfo(context).getLevel()),
            new Game(Challenge2Activity.class, Phase2Activity.class, "puzzleInterstitialAd", "progressDialog", context -> new Phase2Levelinfo(context).getLevel())};

    private final Application app = RuntimeEnvironment.getApplication();
    private SignInPrefs session;

    @Before
    public void logIn() throws Exception {
        // These static flags persist across tests in the same process, so an install from an
        // earlier test would otherwise count here.
        Phase1Actvity.installDone = false;
        Phase2Activity.installRequested = false;
        session = logInNewUser("9000000081");
    }

    @After
    public void fillAds() {
        // loadError is static, so it is set back to null after every test to keep one test's load
        // failure from reaching the next.
        InterstitialAd.loadError = null;
    }

    /** Picks level one in the game's picker and opens the game it starts, with its ad units set up. */
    private static Activity openLevelOne(Game game) throws Exception {
        final Activity picker = Robolectric.setupActivity(game.picker);
        picker.findViewById(R.id.level_one).performClick();
        // Builds the screen from the intent the picker actually started, so it gets the same
        // extras as a real launch. awaitTasks lets the screen's setup requests finish.
        final Activity screen = Robolectric.buildActivity(game.screen, nextStarted(picker)).setup().get();
        awaitTasks();
        return screen;
    }

    private static void burstSmallBalloons(Activity screen) {
        for (final String color : new String[] {"red", "white"}) {
            for (int k = 1; k <= 10; k++) {
                // Ids are looked up by name, img_red1 to img_red10 and img_white1 to img_white10,
                // giving twenty balloons.
                final int id = screen.getResources().getIdentifier("img_" + color + k, "id", screen.getPackageName());
                screen.findViewById(id).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // Each tap must hide its balloon once the looper has run the posted work.
                assertFalse(screen.findViewById(id).isShown());
            }
        }
    }

    /** Bursts every balloon; the big one's ad loads and shows, and is handed back. */
    private static InterstitialAd burstAll(Game game, Activity screen) {
        burstSmallBalloons(screen);
        screen.findViewById(R.id.big_white).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // big_whiteb becoming visible marks the big balloon as burst, which is the point where the
        // ad shows.
        assertTrue(screen.findViewById(R.id.big_whiteb).isShown());
        return ReflectionHelpers.getField(screen, game.adField);
    }

    /** The person taps the ad and leaves the app; the host starts the service it asks for. */
    private ServiceController<BalloonIntentService> leaveThroughAd(InterstitialAd ad) {
        // The screen must answer this callback by starting BalloonIntentService, which the next
        // line checks.
        ad.getAdListener().onAdLeftApplication();
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BalloonIntentService.class.getName(), started.getComponent().getClassName());
        // Creating the service with the started intent registers its install receiver, as the
        // system would.
        return Robolectric.buildService(BalloonIntentService.class, started).create();
    }

    private void install() {
        // Sent through the application, so it reaches every receiver registered in the process,
        // including the service's.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.installed")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String balance(SignInPrefs session) throws Exception {
        final String answer = AppUtil.post(AppUtil.earning_count, new JSONObject().put(AppUtil.userid, session.getUid()));
        // The server's own total, checked against the running sum the test keeps.
        return new JSONObject(answer).getJSONObject("Data").getString("current_balance");
    }

    @Test
    public void bothGamesAreWonThroughTheAdAndAnInstall() throws Exception {
        int earned = 0;
        for (final Game game : GAMES) {
            final Activity screen = openLevelOne(game);
            assertEquals(1, ((LinearLayout) screen.findViewById(R.id.Adslayout)).getChildCount());
            screen.findViewById(R.id.big_white).performClick();
            assertTrue("the big balloon waits for the small ones", screen.findViewById(R.id.big_white).isShown());

            final InterstitialAd ad = burstAll(game, screen);
            final ServiceController<BalloonIntentService> service = leaveThroughAd(ad);
            install();
            // Closing the ad after an install submits the level, and the screen must also stop the
            // service.
            ad.getAdListener().onAdClosed();
            assertEquals(BalloonIntentService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            // destroy unregisters the receiver so it does not stay registered into the next game.
            service.destroy();

            await(() -> "1".equals(game.storedLevel.apply(app)));
            // Each won level adds 10, so after the second game the expected balance is 20.
            earned += 10;
            assertEquals(String.valueOf(earned), balance(session));
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnok).performClick();
            // OK on the win dialog must start the picker. Reopened, the picker shows level two
            // enabled and level one disabled.
            final Activity picker = Robolectric.buildActivity(game.picker, nextStarted(screen)).setup().get();
            assertTrue(picker.findViewById(R.id.level_two).isShown() && picker.findViewById(R.id.level_two).isEnabled());
            assertFalse(picker.findViewById(R.id.level_one).isEnabled());
        }
    }

    @Test
    public void closingTheAdWithoutLeavingCoversTheBigBalloonAgain() throws Exception {
        for (final Game game : GAMES) {
            final Activity screen = openLevelOne(game);
            burstAll(game, screen).getAdListener().onAdClosed();
            // Closing the ad without leaving the app brings back the unburst big balloon so the
            // person can try again.
            assertTrue(screen.findViewById(R.id.big_white).isShown());
            assertFalse(screen.findViewById(R.id.big_whiteb).isShown());
        }
    }

    @Test
    public void leavingWithoutAnInstallShowsTheRejectDialogLeadingToThePicker() throws Exception {
        for (final Game game : GAMES) {
            final Activity screen = openLevelOne(game);
            final InterstitialAd ad = burstAll(game, screen);
            leaveThroughAd(ad);
            ad.getAdListener().onAdClosed();
            assertEquals(BalloonIntentService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            final AlertDialog reject = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(reject.isShowing());
            reject.findViewById(R.id.btnok).performClick();
            assertFalse(reject.isShowing());
            assertEquals(game.picker.getName(), nextStarted(screen).getComponent().getClassName());
            awaitTasks();
            // Without an install nothing is stored, and the balance stays at 0.
            assertEquals("", game.storedLevel.apply(app));
            assertEquals("0", balance(session));
        }
    }

    @Test
    public void aRefusedSubmitShowsTheServersMsgAndCoversTheBigBalloon() throws Exception {
        // The server does not know this uid, so every submit in this test is refused with "Unknown
        // user".
        session.editor.putString("uid", "999").commit();
        for (final Game game : GAMES) {
            final Activity screen = openLevelOne(game);
            final InterstitialAd ad = burstAll(game, screen);
            leaveThroughAd(ad);
            install();
            ad.getAdListener().onAdClosed();
            await(() -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(screen.findViewById(R.id.big_white).isShown());
            assertEquals("", game.storedLevel.apply(app));
        }
    }

    @Test
    public void offlineTapsAreRefusedAndBackAsksBeforeLeaving() throws Exception {
        for (final Game game : GAMES) {
            final Activity screen = openLevelOne(game);
            // With no active network the screen's check fails. The toast text, including its
            // trailing space, must match exactly.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            screen.findViewById(R.id.img_red1).performClick();
            assertEquals("No internet connection ", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.img_red1).getVisibility());

            screen.onBackPressed();
            final AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ask.findViewById(R.id.btnno).performClick();
            assertFalse(ask.isShowing());
            // Answering no leaves the screen without starting anything.
            assertNull(nextStarted(screen));
            screen.onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnyes).performClick();
            assertEquals(game.picker.getName(), nextStarted(screen).getComponent().getClassName());
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(true);
        }
    }

    @Test
    public void anAdThatFailsToLoadLetsGoOfTheWaitAndTheBigBalloon() throws Exception {
        // Makes every interstitial load fail. The wait dialog shows on each tap and must close
        // once the failure callback runs on the looper.
        InterstitialAd.loadError = 3;
        for (final Game game : GAMES) {
            final Activity screen = openLevelOne(game);
            final ProgressDialog wait = ReflectionHelpers.getField(screen, game.waitField);
            screen.findViewById(R.id.img_red1).performClick();
            assertTrue(wait.isShowing());
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(wait.isShowing());

            burstSmallBalloons(screen);
            screen.findViewById(R.id.big_white).performClick();
            assertTrue(wait.isShowing());
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(wait.isShowing());
            // After the failed load the big balloon stays unburst.
            assertTrue(screen.findViewById(R.id.big_white).isShown());
        }
    }

    @Test
    public void aScreenOpenedOfflineBurstsItsBalloonsWithoutAnAdOnceOnline() throws Exception {
        final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network info present at the start, kept so it can be restored after each screen is
        // opened offline.
        final NetworkInfo online = connectivity.getActiveNetworkInfo();
        for (final Game game : GAMES) {
            shadowOf(connectivity).setActiveNetworkInfo(null);
            final Activity screen = openLevelOne(game);
            shadowOf(connectivity).setActiveNetworkInfo(online);
            burstAll(game, screen);
            // Opened offline, the screen set up no ad, so bursting shows no wait dialog.
            // burstAll's own check still requires the big balloon to burst.
            assertFalse(((ProgressDialog) ReflectionHelpers.getField(screen, game.waitField)).isShowing());
        }
    }

    @Test
    public void aFailedSubmitIsShownAndKeptForTheNextAdClose() throws Exception {
        for (final Game game : GAMES) {
            final Activity screen = openLevelOne(game);
            final InterstitialAd ad = burstAll(game, screen);
            leaveThroughAd(ad);
            install();
            // The server stops after the install is heard, so the submit made when the ad closes
            // fails.
            stopServer();
            ad.getAdListener().onAdClosed();
            await(() -> "Request failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(screen.findViewById(R.id.big_white).isShown());

            // With the server back and the user logged in again, another big-balloon tap and ad
            // close submit the kept install, and level 1 is stored.
            startServer();
            logInNewUser("9000000081");
            screen.findViewById(R.id.big_white).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ad.getAdListener().onAdClosed();
            await(() -> "1".equals(game.storedLevel.apply(app)));
        }
    }
}
