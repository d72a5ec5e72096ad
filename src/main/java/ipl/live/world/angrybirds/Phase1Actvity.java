/*
 * Runs a tile-flipping game screen with ten red tiles, ten white tiles and one big tile, and ties
 * the game's steps to interstitial ads and a server submit. onCreate builds the views and a
 * banner, then AdUnitLoadTask copies the inner ad code from SignInPrefs into both interstitials
 * once onCreate has returned. Each online tap on a covered tile swaps it for its revealed image,
 * sets that tile's flag, may request the intro ad and plays a sound. Once all twenty flags are
 * set, a tap on the big tile reveals it and requests the completion ad, whose
 * InterstitialCloseListener decides what happens when the ad is closed. If the user left the app
 * through that ad and installDone is set, ServerSubmitTask posts the result and, on success,
 * stores the phase level and offers a way on to ChallengeActivity. Both interstitials only load
 * when the inner ad code is non-empty, getTop() equals "0" and adUnitId has been set.
 */
package ipl.live.world.angrybirds;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import ipl.live.world.angrybirds.Model.AppUtil;
import ipl.live.world.angrybirds.Model.Phase1Levelinfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Phase1Actvity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Interstitial requested by every online tile tap; it loads nothing until AdUnitLoadTask gives
     * it a unit id and its InterstitialLoadListener.
     */
    private InterstitialAd introAd;
    /**
     * Set true by a big-tile tap and by a completion-ad close without leaving the app; set false
     * after a failed or rejected submit.
     */
    boolean challengeStarted = false;
    /**
     * Interstitial requested by the big tile once all twenty tiles are flipped; it gets its
     * InterstitialCloseListener in the same click that requests it.
     */
    private InterstitialAd completionAd;
    /**
     * Each tile comes as a pair: the cover view is the click target and is set GONE on a tap,
     * which stops further taps on it, and the reveal view is made VISIBLE in its place.
     */
    private ImageView redCover1;
    private ImageView redReveal1;
    private ImageView redCover2;
    private ImageView redReveal2;
    private ImageView redReveal3;
    private ImageView redCover3;
    private ImageView redReveal4;
    private ImageView redCover4;
    private ImageView redCover5;
    private ImageView redReveal5;
    private ImageView redCover6;
    private ImageView redReveal6;
    private ImageView redCover7;
    private ImageView redReveal7;
    private ImageView redCover8;
    private ImageView redReveal8;
    private ImageView redCover9;
    private ImageView redCover10;
    /**
     * Null until the completion ad reports that the user left the app, then "yes"; nothing in this
     * class resets it, so every later close of that ad takes the left-the-app branch.
     */
    String leftApp;
    private ImageView redReveal9;
    private ImageView redReveal10;
    private ImageView whiteCover1;
    private ImageView whiteReveal1;
    private ImageView whiteCover2;
    private ImageView whiteReveal2;
    private ImageView whiteCover3;
    private ImageView whiteReveal3;
    private ImageView whiteReveal4;
    private ImageView whiteCover4;
    private ImageView whiteReveal5;
    private ImageView whiteCover5;
    private ImageView whiteCover6;
    private ImageView whiteReveal6;
    private ImageView whiteCover7;
    private ImageView whiteReveal7;
    private ImageView whiteReveal8;
    private ImageView whiteCover8;
    private ImageView whiteCover9;
    private ImageView whiteReveal9;
    private ImageView whiteCover10;
    private ImageView whiteReveal10;
    private ImageView bigWhiteCover;
    private ImageView bigWhiteReveal;
    /**
     * Shared by both interstitial requests; the ad listeners dismiss it when the ad loads or
     * fails.
     */
    private ProgressDialog waitDialog;
    /**
     * One flag per tile, set only by a successful tap and never cleared in this class; the big
     * tile needs all twenty to be true.
     */
    boolean red8Flipped = false;
    boolean red5Flipped = false;
    boolean red4Flipped = false;
    boolean red9Flipped = false;
    boolean red1Flipped = false;
    boolean red7Flipped = false;
    boolean red6Flipped = false;
    boolean red10Flipped = false;
    boolean red3Flipped = false;
    boolean red2Flipped = false;
    boolean white8Flipped = false;
    boolean white5Flipped = false;
    boolean white4Flipped = false;
    boolean white9Flipped = false;
    boolean white1Flipped = false;
    boolean white7Flipped = false;
    boolean white6Flipped = false;
    boolean white10Flipped = false;
    boolean white3Flipped = false;
    boolean white2Flipped = false;
    /**
     * Its editor receives the phase-1 level value after a submit that the server accepts.
     */
    private Phase1Levelinfo levelInfo;
    /**
     * At most four streams play at once; the pool lives as long as this activity instance and is
     * released in onDestroy.
     */
    SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    /**
     * Holds the "Success" string from the server reply; only "true", in any letter case, counts as
     * success.
     */
    private String submitResult;
    private SignInPrefs appSettings;
    private LinearLayout adContainer;
    /**
     * Stays null until AdUnitLoadTask runs, so intro and completion ad requests are skipped before
     * then or when onCreate found no network.
     */
    private String adUnitId;
    /**
     * Built only when a banner code exists and getTop() is "0"; otherwise the ad container stays
     * empty.
     */
    private AdView bannerAd;
    /**
     * Static and volatile so the value can be read here after being set outside this activity
     * instance. This class resets it to false right after starting a submit, and sets it back to
     * true when that submit fails, so a later close submits again.
     */
    public static volatile boolean installDone = false;


    /**
     * Requests the intro interstitial only when an inner ads code is configured, top is "0" and
     * the ad unit id was set. InterstitialLoadListener dismisses the wait dialog it shows, whether
     * the ad loads or fails to.
     */
    private void loadIntroAd()
    {
        if (!appSettings.getInnerAdsCode().equalsIgnoreCase(""))
        {
            String top = appSettings.getTop();
            if (top.equalsIgnoreCase("0") && adUnitId != null)
            {
                introAd.loadAd(new AdRequest.Builder().build());
                // Repeated tile taps would otherwise call show() on a dialog that is already open;
                // this check shows it at most once at a time.
                if (waitDialog != null && !(waitDialog.isShowing()))
                {
                    waitDialog.setTitle("Please Wait");
                    waitDialog.setCancelable(false);
                    waitDialog.show();
                }
            }
        }
    }

    /**
     * The sound is loaded into the pool again on every call and played from the load-complete
     * callback, so it plays after the load finishes, not on the tap itself.
     */
    private void playCrackSound()
    {
        final int crackSoundId = soundPool.load(this, R.raw.cracksound, 1);
        // Setting the listener replaces the one from any earlier call, since a SoundPool holds
        // only one load listener.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                soundPool.play(crackSoundId, 1, 1, 0, 0, 1);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.big_white:
                // All twenty flags must be set; with nineteen flipped, a tap on the big tile does
                // nothing: no toast, no ad and no sound.
                if (red1Flipped  && red2Flipped  && red3Flipped  && red4Flipped  && red5Flipped  && red6Flipped  && red7Flipped  && red8Flipped  && red9Flipped  && red10Flipped  && white1Flipped  && white2Flipped  && white3Flipped  && white4Flipped  && white5Flipped  && white6Flipped  && white7Flipped  && white8Flipped  && white9Flipped  && white10Flipped)
                {
                    bigWhiteCover.setVisibility(View.GONE);
                    bigWhiteReveal.setVisibility(View.VISIBLE);
                    // The same gate as loadIntroAd: non-empty inner ad code, getTop() equal to "0"
                    // and a known adUnitId.
                    if (!appSettings.getInnerAdsCode().equalsIgnoreCase(""))
                    {
                        String top = appSettings.getTop();
                        if (top.equalsIgnoreCase("0") && adUnitId != null)
                        {
                            completionAd.loadAd(new AdRequest.Builder().build());
                            if (waitDialog != null && !(waitDialog.isShowing()))
                            {
                                waitDialog.setMessage("Please Wait");
                                waitDialog.setCancelable(false);
                                waitDialog.show();
                            }
                        }
                    }
                    challengeStarted = true;
                    playCrackSound();
                    // These checks match the load gate above, so whenever the completion ad was
                    // requested it also gets the listener that shows it, dismisses the wait dialog
                    // and handles the close.
                    if (adUnitId != null)
                    {
                        if (!appSettings.getInnerAdsCode().equalsIgnoreCase(""))
                        {
                            String top = appSettings.getTop();
                            if (top.equalsIgnoreCase("0"))
                            {
                                // It is attached in the same tap that requested the load, before
                                // that request can return its load callback on the main thread.
                                completionAd.setAdListener(new InterstitialCloseListener());
                            }
                        }
                    }
                }
                break;
            case R.id.img_red1 :
                // Without a network the tile stays covered and its flag stays false, so the big
                // tile cannot open until the tile is tapped again while online.
                if (isOnline())
                {
                    redCover1.setVisibility(View.GONE);
                    redReveal1.setVisibility(View.VISIBLE);
                    red1Flipped = true;
                    // Every online tile tap asks for the intro ad again, so flipping the whole
                    // grid can request up to twenty interstitials.
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            case R.id.img_red2 :
                if (isOnline())
                {
                    redCover2.setVisibility(View.GONE);
                    redReveal2.setVisibility(View.VISIBLE);
                    red2Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            case R.id.img_red3 :
                if (isOnline())
                {
                    redCover3.setVisibility(View.GONE);
                    redReveal3.setVisibility(View.VISIBLE);
                    red3Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            case R.id.img_red4 :
                if (isOnline())
                {
                    redCover4.setVisibility(View.GONE);
                    redReveal4.setVisibility(View.VISIBLE);
                    red4Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            case R.id.img_red5 :
                if (isOnline())
                {
                    redCover5.setVisibility(View.GONE);
                    redReveal5.setVisibility(View.VISIBLE);
                    red5Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            case R.id.img_red6 :
                if (isOnline())
                {
                    redCover6.setVisibility(View.GONE);
                    redReveal6.setVisibility(View.VISIBLE);
                    red6Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            case R.id.img_red7 :
                if (isOnline())
                {
                    redCover7.setVisibility(View.GONE);
                    redReveal7.setVisibility(View.VISIBLE);
                    red7Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            case R.id.img_red8 :
                if (isOnline())
                {
                    redCover8.setVisibility(View.GONE);
                    redReveal8.setVisibility(View.VISIBLE);
                    red8Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            case R.id.img_red9 :
                if (isOnline())
                {
                    redCover9.setVisibility(View.GONE);
                    redReveal9.setVisibility(View.VISIBLE);
                    red9Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            case R.id.img_red10 :
                if (isOnline())
                {
                    redCover10.setVisibility(View.GONE);
                    redReveal10.setVisibility(View.VISIBLE);
                    red10Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            // The white tiles work the same way as the red ones; only the views and the flag
            // differ.
            case R.id.img_white1 :
                if (isOnline())
                {
                    whiteCover1.setVisibility(View.GONE);
                    whiteReveal1.setVisibility(View.VISIBLE);
                    white1Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            case R.id.img_white2 :
                if (isOnline())
                {
                    whiteCover2.setVisibility(View.GONE);
                    whiteReveal2.setVisibility(View.VISIBLE);
                    white2Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            case R.id.img_white3 :
                if (isOnline())
                {
                    whiteCover3.setVisibility(View.GONE);
                    whiteReveal3.setVisibility(View.VISIBLE);
                    white3Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            case R.id.img_white4 :
                if (isOnline())
                {
                    whiteCover4.setVisibility(View.GONE);
                    whiteReveal4.setVisibility(View.VISIBLE);
                    white4Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            case R.id.img_white5 :
                if (isOnline())
                {
                    whiteCover5.setVisibility(View.GONE);
                    whiteReveal5.setVisibility(View.VISIBLE);
                    white5Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            case R.id.img_white6 :
                if (isOnline())
                {
                    whiteCover6.setVisibility(View.GONE);
                    whiteReveal6.setVisibility(View.VISIBLE);
                    white6Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            case R.id.img_white7 :
                if (isOnline())
                {
                    whiteCover7.setVisibility(View.GONE);
                    whiteReveal7.setVisibility(View.VISIBLE);
                    white7Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            case R.id.img_white8 :
                if (isOnline())
                {
                    whiteCover8.setVisibility(View.GONE);
                    whiteReveal8.setVisibility(View.VISIBLE);
                    white8Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            case R.id.img_white9 :
                if (isOnline())
                {
                    whiteCover9.setVisibility(View.GONE);
                    whiteReveal9.setVisibility(View.VISIBLE);
                    white9Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
            // The last white tile; once every flag is set, the big tile opens on its next tap.
            case R.id.img_white10 :
                if (isOnline())
                {
                    whiteCover10.setVisibility(View.GONE);
                    whiteReveal10.setVisibility(View.VISIBLE);
                    white10Flipped = true;
                    loadIntroAd();
                    playCrackSound();
                }
                else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_chellenge_cativity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Supplies the ad codes, the value compared with "0", the user id and the banner ads id
        // that the submit sends.
        appSettings = new SignInPrefs(this);
        levelInfo = new Phase1Levelinfo(this);
        waitDialog = new ProgressDialog(this);
        adContainer = (LinearLayout) findViewById(R.id.Adslayout);
        // The banner is built only for a non-empty banner code and a getTop() value of "0"; in
        // every other case no AdView is created.
        if (!(appSettings.getBannerAdsCode().equalsIgnoreCase("")))
        {
            String top = appSettings.getTop();
            if (top.equalsIgnoreCase("0"))
            {
                bannerAd = new AdView(this);
                bannerAd.setAdSize(AdSize.BANNER);
                bannerAd.setAdUnitId(appSettings.getBannerAdsCode());
                AdRequest adRequest = new AdRequest.Builder().build();
                // The size was set two lines above, so the load request is always sent here.
                if (bannerAd.getAdSize() != null || bannerAd.getAdUnitId() != null)
                {
                    bannerAd.loadAd(adRequest);
                }
                // The banner is added to the layout whether its load later works or not.
                adContainer.addView(bannerAd);
            }

        }
        if (isOnline())
        {
            // Offline in onCreate means the interstitial unit ids are never set for this instance.
            // The tile taps then load no ad, and the big tile never attaches its close listener.
            new AdUnitLoadTask().execute();
        }
        else {Toast.makeText(this,"No internet connection ",Toast.LENGTH_LONG).show();}
        // These objects are built after the task has started, which works because the task's
        // onPostExecute runs on the main thread only after onCreate returns, by which time both
        // exist.
        introAd = new InterstitialAd(this);
        completionAd = new InterstitialAd(this);
        bigWhiteCover = (ImageView) findViewById(R.id.big_white);
        bigWhiteReveal = (ImageView) findViewById(R.id.big_whiteb);
        redCover1 = (ImageView) findViewById(R.id.img_red1);
        redCover2 = (ImageView) findViewById(R.id.img_red2);
        redCover3 = (ImageView) findViewById(R.id.img_red3);
        redCover4 = (ImageView) findViewById(R.id.img_red4);
        redCover5 = (ImageView) findViewById(R.id.img_red5);
        redCover6 = (ImageView) findViewById(R.id.img_red6);
        redCover7 = (ImageView) findViewById(R.id.img_red7);
        redCover8 = (ImageView) findViewById(R.id.img_red8);
        redCover9 = (ImageView) findViewById(R.id.img_red9);
        redCover10 = (ImageView) findViewById(R.id.img_red10);
        whiteCover1 = (ImageView) findViewById(R.id.img_white1);
        whiteCover2 = (ImageView) findViewById(R.id.img_white2);
        whiteCover3 = (ImageView) findViewById(R.id.img_white3);
        whiteCover4 = (ImageView) findViewById(R.id.img_white4);
        whiteCover5 = (ImageView) findViewById(R.id.img_white5);
        whiteCover6 = (ImageView) findViewById(R.id.img_white6);
        whiteCover7 = (ImageView) findViewById(R.id.img_white7);
        whiteCover8 = (ImageView) findViewById(R.id.img_white8);
        whiteCover9 = (ImageView) findViewById(R.id.img_white9);
        whiteCover10 = (ImageView) findViewById(R.id.img_white10);

        redReveal1 = (ImageView) findViewById(R.id.img_redb1);
        redReveal2 = (ImageView) findViewById(R.id.img_redb2);
        redReveal3 = (ImageView) findViewById(R.id.img_redb3);
        redReveal4 = (ImageView) findViewById(R.id.img_redb4);
        redReveal5 = (ImageView) findViewById(R.id.img_redb5);
        redReveal6 = (ImageView) findViewById(R.id.img_redb6);
        redReveal7 = (ImageView) findViewById(R.id.img_redb7);
        redReveal8 = (ImageView) findViewById(R.id.img_redb8);
        redReveal9 = (ImageView) findViewById(R.id.img_redb9);
        redReveal10 = (ImageView) findViewById(R.id.img_redb10);
        whiteReveal1 = (ImageView) findViewById(R.id.img_whiteb1);
        whiteReveal2 = (ImageView) findViewById(R.id.img_whiteb2);
        whiteReveal3 = (ImageView) findViewById(R.id.img_whiteb3);
        whiteReveal4 = (ImageView) findViewById(R.id.img_whiteb4);
        whiteReveal5 = (ImageView) findViewById(R.id.img_whiteb5);
        whiteReveal6 = (ImageView) findViewById(R.id.img_whiteb6);
        whiteReveal7 = (ImageView) findViewById(R.id.img_whiteb7);
        whiteReveal8 = (ImageView) findViewById(R.id.img_whiteb8);
        whiteReveal9 = (ImageView) findViewById(R.id.img_whiteb9);
        whiteReveal10 = (ImageView) findViewById(R.id.img_whiteb10);

        // All twenty covers and the big tile send their taps to this activity's onClick.
        redCover1.setOnClickListener(this);
        redCover2.setOnClickListener(this);
        redCover3.setOnClickListener(this);
        redCover4.setOnClickListener(this);
        redCover5.setOnClickListener(this);
        redCover6.setOnClickListener(this);
        redCover7.setOnClickListener(this);
        redCover8.setOnClickListener(this);
        redCover9.setOnClickListener(this);
        redCover10.setOnClickListener(this);
        whiteCover1.setOnClickListener(this);
        whiteCover2.setOnClickListener(this);
        whiteCover3.setOnClickListener(this);
        whiteCover4.setOnClickListener(this);
        whiteCover5.setOnClickListener(this);
        whiteCover6.setOnClickListener(this);
        whiteCover7.setOnClickListener(this);
        whiteCover8.setOnClickListener(this);
        whiteCover9.setOnClickListener(this);
        whiteCover10.setOnClickListener(this);
        bigWhiteCover.setOnClickListener(this);
        bigWhiteReveal.setOnClickListener(this);
    }

    /**
     * The background step does nothing and returns an empty string; the real work happens in
     * onPostExecute on the main thread, after onCreate has set up both interstitials.
     */
    private final class AdUnitLoadTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] params) {
            return "";
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Object result) {
            if (!appSettings.getInnerAdsCode().equalsIgnoreCase(""))
            {
                String top = appSettings.getTop();
                if (top.equalsIgnoreCase("0"))
                {
                    // Both interstitials share one unit id; the intro ad gets its listener here,
                    // while the completion ad gets its own only when the big tile is tapped.
                    adUnitId = appSettings.getInnerAdsCode();
                    introAd.setAdUnitId(adUnitId);
                    completionAd.setAdUnitId(adUnitId);
                    if (adUnitId != null)
                    {
                        introAd.setAdListener(new InterstitialLoadListener());
                    }

                }
            }

        }
        /**
         * Shows the intro ad as soon as it loads; as an inner class of the task it still reaches
         * the activity's fields.
         */
        final class InterstitialLoadListener extends AdListener
        {
            @Override
            public void onAdLoaded()
            {
                // The ad is shown only if the SDK reports it as ready; if not, the wait dialog
                // stays open.
                if (introAd.isLoaded())
                { 
                    introAd.show();
                    waitDialog.dismiss();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // A failed load only closes the dialog; the tile is already revealed and its flag
                // is already set.
                waitDialog.dismiss();
            }
        }

    }

    /**
     * Handles the completion ad from load through close. Its branches depend on leftApp, set by
     * onAdLeftApplication, and on the shared static installDone.
     */
    final class InterstitialCloseListener extends AdListener
    {
        @Override
        public void onAdClosed()
        {
            // Closed without leaving the app: the big tile is covered again, and because the flags
            // stay set, another tap asks for another completion ad.
            if (leftApp == null)
            {
                bigWhiteCover.setVisibility(View.VISIBLE);
                bigWhiteReveal.setVisibility(View.GONE);
                challengeStarted = true;
            }
            else
            {
                // Left the app and installDone is set: the result is submitted. Offline, nothing
                // changes, so the next close tries again.
                if (installDone)
                {
                    if (isOnline())
                    {
                        Toast.makeText(Phase1Actvity.this, "App install Done", Toast.LENGTH_LONG).show();
                        // The submit runs in the background, while the service is stopped and
                        // installDone is cleared at once; if the submit fails, its onPostExecute
                        // sets installDone again.
                        new ServerSubmitTask().execute();
                        Intent intent = new Intent(Phase1Actvity.this, BalloonIntentService.class);
                        stopService(intent);
                        installDone = false;
                    } else {
                        Toast.makeText(Phase1Actvity.this, "No internet connection", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // Left the app but installDone is not set: the service is stopped and a dialog
                    // is shown that cannot be dismissed except through its OK button, which opens
                    // ChallengeActivity.
                    if (Phase1Actvity.this.isOnline())
                    {
                        Intent intent = new Intent(Phase1Actvity.this, BalloonIntentService.class);
                        stopService(intent);
                        LayoutInflater layout = getLayoutInflater();
                        View dialogResponce = layout.inflate(R.layout.reject_ballondialog,null);
                        Button okbtn = (Button) dialogResponce.findViewById(R.id.btnok);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Phase1Actvity.this);
                        dialogBuilder.setView(dialogResponce);
                        dialogBuilder.setCancelable(false);
                        final AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.show();
                        okbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                                startActivity(new Intent(Phase1Actvity.this, ChallengeActivity.class));
                            }
                        });
                    }
                    else {Toast.makeText(Phase1Actvity.this,"No internet connection",Toast.LENGTH_LONG).show();}
                }
            }
        }

        @Override
        public void onAdLeftApplication()
        {
            leftApp = "yes";
            Intent intent = new Intent(Phase1Actvity.this, BalloonIntentService.class);
            startService(intent);
        }
        @Override
        public void onAdLoaded()
        {
            // Shows the ad only when it is ready; otherwise the wait dialog stays up and the big
            // tile stays revealed.
            if (completionAd.isLoaded())
            {
                completionAd.show();
                waitDialog.dismiss();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode)
        {
            // No ad to show: the wait dialog goes and the big tile is covered again for a retry.
            waitDialog.dismiss();
            bigWhiteCover.setVisibility(View.VISIBLE);
            bigWhiteReveal.setVisibility(View.GONE);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    /**
     * Posts the completion to the server on a background thread and reads the reply on the main
     * thread in onPostExecute.
     */
    private final class ServerSubmitTask extends AsyncTask
    {

        /**
         * Never throws. It returns the first line of the body on HTTP 200, "false : " plus the
         * status code for any other code (for example "false : 500"), or "Exception: " plus the
         * message for any failure, timeouts included.
         */
        private String postRequest()
        {
            String result = null;

            try
            {
                // The endpoint and the field names come from AppUtil constants; the user id and
                // the ads id come from SignInPrefs.
                URL myUrl = new URL(AppUtil.myUrs + AppUtil.operation);
                JSONObject postDataParams = new JSONObject();
                postDataParams.put(AppUtil.userid, appSettings.getUid());
                // setting_id and status are always sent as "1", and names as an empty string.
                postDataParams.put(AppUtil.setting_id, "1");
                postDataParams.put(AppUtil.ads_id, appSettings.getBannerAdsId());
                postDataParams.put(AppUtil.status, "1");
                postDataParams.put(AppUtil.names, "");
                postDataParams.put(AppUtil.skey, AppUtil.mask);
                HttpURLConnection conn = (HttpURLConnection) myUrl
                        .openConnection();
                // Each step may take up to 15 seconds; running past that ends in the catch below
                // and returns an "Exception: " result.
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The JSON object is sent as a query-string body built by AppUtil.toQueryString,
                // and the writer is closed before getResponseCode sends the request and waits for
                // the reply.
                writer.write(AppUtil.toQueryString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode(); // To Check for 200
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    // Only the first line of the response is kept
                    String line = in.readLine();
                    if (line != null) {
                        sb.append(line);
                    }
                    in.close();
                    result = sb.toString();

                } else {
                    result = "false : " + responseCode;
                }
            } catch (Exception e) {
                // Every exception, including a bad URL or a dropped connection, is turned into a
                // string result instead of being thrown.
                result = ("Exception: " + e.getMessage());
            }

            return result;
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
          // The returned string becomes the result given to onPostExecute.
          return postRequest();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result)
        {
            String s = (String) result;
            try {
                // The non-JSON results from postRequest land in the JSONException catch, which tells
                // the user and covers the big tile again.
                JSONObject json = new JSONObject(s);
                submitResult = json.getString("Success");
                if (submitResult.equalsIgnoreCase("true"))
                {
                    // The level is stored under the key "phse1" and written at once with commit
                    // before the success dialog opens.
                    levelInfo.editor.putString("phse1", AppUtil.phase1levlno);
                    levelInfo.editor.commit();
                    LayoutInflater layout = getLayoutInflater();
                    View dialogResponce = layout.inflate(R.layout.succes_ifo,null);
                    Button okbtn = (Button) dialogResponce.findViewById(R.id.btnok);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Phase1Actvity.this);
                    dialogBuilder.setView(dialogResponce);
                    dialogBuilder.setCancelable(false);
                    // The dialog cannot be cancelled, so only its button, handled by
                    // ContinueClickListener, closes it.
                    AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                    okbtn.setOnClickListener(new ContinueClickListener(alertDialog));
                }
                else
                {
                    // On any result other than "true", "Msg" must also be present, or the
                    // JSONException catch handles it as a failed submit.
                    String Msg = json.getString("Msg");
                    // A reply such as {"Success":"false","Msg":"..."} shows the server's message,
                    // covers the big tile again and leaves installDone as it was.
                    Toast.makeText(Phase1Actvity.this,""+Msg,Toast.LENGTH_LONG).show();
                    bigWhiteCover.setVisibility(View.VISIBLE);
                    bigWhiteReveal.setVisibility(View.GONE);
                    challengeStarted = false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // The submit failed: the install is kept so that the next ad close submits again.
                Toast.makeText(Phase1Actvity.this, "Request failed, please try again", Toast.LENGTH_LONG).show();
                bigWhiteCover.setVisibility(View.VISIBLE);
                bigWhiteReveal.setVisibility(View.GONE);
                challengeStarted = false;
                installDone = true;
            }

        }
        /**
         * Dismisses the dialog and opens ChallengeActivity without finishing this activity.
         */
        final  class ContinueClickListener implements View.OnClickListener
        {
            /**
             * The success dialog that this listener closes before it opens ChallengeActivity.
             */
            private final AlertDialog dialog;

            ContinueClickListener(AlertDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(Phase1Actvity.this,ChallengeActivity.class));
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        LayoutInflater layout = getLayoutInflater();
        View dialogResponce = layout.inflate(R.layout.backpress_confirmation,null);
        Button nobtn = (Button) dialogResponce.findViewById(R.id.btnno);
        Button yesbtn = (Button) dialogResponce.findViewById(R.id.btnyes);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Phase1Actvity.this);
        dialogBuilder.setView(dialogResponce);
        dialogBuilder.setCancelable(false);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Phase1Actvity.this, ChallengeActivity.class));
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // Releasing the pool frees its loaded sounds; a load still pending from playCrackSound can
        // no longer play after this.
        super.onDestroy();
        soundPool.release();
    }

    /**
     * Returns true when an active network exists and is connected or connecting, and false when
     * there is no active network. Every tile tap and every ad close that leads to a submit checks
     * it first.
     */
    public final boolean isOnline() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }
}
