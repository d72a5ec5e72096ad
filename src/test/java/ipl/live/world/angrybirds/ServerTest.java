package ipl.live.world.angrybirds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import apiserver.ApiServer;
import ipl.live.world.angrybirds.Model.AppUtil;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts a fresh stub API server at the app's api_base_url setting around each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the app's requests answer from other threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits until the AsyncTasks started so far have posted their results: they run one at a time. */
    static void awaitTasks() throws InterruptedException {
        final boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        await(() -> done[0]);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Registers a user with the server and logs in through the launcher screen; returns the session. */
    static SignInPrefs logInNewUser(String mobile) throws Exception {
        AppUtil.post(AppUtil.registration, new JSONObject().put(AppUtil.txtnumber, mobile).put(AppUtil.txtpass, "secret").put(AppUtil.txtname, "Ann"));
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_password, "secret");
        login.findViewById(R.id.btnlogin).performClick();
        await(login::isFinishing);
        nextStarted(login); // the home screen, which each test opens itself
        return new SignInPrefs(login);
    }
}
