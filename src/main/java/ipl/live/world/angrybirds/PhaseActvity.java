/*
 * Entry screen for two challenge phases. onCreate creates the two level-info stores and, when
 * online, starts DateChangeTask, which posts the user id to the server. If the reply has Success
 * "true" and flag "0", the saved progress of both phases is cleared. Tapping the phase 1 or phase
 * 2 layout opens ChallengeActivity or Challenge2Activity, and back always opens DrawerActivity.
 */
package ipl.live.world.angrybirds;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import ipl.live.world.angrybirds.Model.AppUtil;
import ipl.live.world.angrybirds.Model.Phase1Levelinfo;
import ipl.live.world.angrybirds.Model.Phase2Levelinfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PhaseActvity extends AppCompatActivity {

    private SignInPrefs session;
    private Phase1Levelinfo phase1Info;
    private Phase2Levelinfo phase2Info;
    private LinearLayout phase1View, phase2View;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity is not finished; back launches a new
        // DrawerActivity on top of the stack instead.
        startActivity(new Intent(PhaseActvity.this, DrawerActivity.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phase_actvity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = new SignInPrefs(this);
        // Both stores must exist before DateChangeTask is started below, because its onPostExecute
        // clears their editors.
        phase1Info = new Phase1Levelinfo(this);
        phase2Info = new Phase2Levelinfo(this);

        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        final boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());
        // When offline no request is sent and the stored progress is left as it is.
        if (isConnected)
            new DateChangeTask().execute();

        phase1View = (LinearLayout) findViewById(R.id.imgphase1);
        phase2View = (LinearLayout) findViewById(R.id.imgphase2);

        //for on click
        phase1View.setOnClickListener(new Phase1ClickListener());
        // Each listener only starts the next activity without finishing this one, so this screen
        // stays on the back stack.
        phase2View.setOnClickListener(new Phase2ClickListener());


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }

    }

    final class Phase1ClickListener implements View.OnClickListener {

        @Override
        public final void onClick(final View v) {

            startActivity(new Intent(PhaseActvity.this, ChallengeActivity.class));

        }

    }

    final class Phase2ClickListener implements View.OnClickListener {

        @Override
        public final void onClick(final View v) {
            startActivity(new Intent(PhaseActvity.this, Challenge2Activity.class));

        }

    }

    private final class DateChangeTask extends AsyncTask {

        private String result;
        private JSONObject jsonObject;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(final Object[] params) {
            try {

                final URL url = new URL(AppUtil.myUrs + AppUtil.datechange);

                final JSONObject object = new JSONObject();
                // Sends the user id under AppUtil.uid and AppUtil.mask under AppUtil.mobile;
                // AppUtil.toQueryString produces the body text.
                object.put(AppUtil.uid, session.getUid());
                object.put(AppUtil.mobile, AppUtil.mask);

                final HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                // Connect and read timeouts of 15000 ms each; a timeout throws and is caught below
                // as an "Exception: ..." string.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // writing the request body
                final OutputStream os = urlConnection.getOutputStream();
                final BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(AppUtil.toQueryString(object));
                writer.flush();
                writer.close();
                os.close();

                final int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    // reading the response from server
                    final BufferedReader reader = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));
                    final StringBuffer response = new StringBuffer("");
                    // Only the first line of the reply is kept.
                    String tempLine = reader.readLine();
                    if (tempLine != null) {
                        response.append(tempLine);
                    }
                    reader.close();
                    result = response.toString();
                } else {
                    // For example, status 404 gives "false : 404", which is not JSON, so
                    // onPostExecute only logs the parse error and the user sees no message.
                    result = "false : " + responseCode;
                }


            } catch (final Exception e) {
                result = "Exception: " + e.getMessage();
            }

            return result;
        }

        @Override
        protected final void onPostExecute(final Object result) {

            final String response = (String) result;
            try {

                // Runs on the UI thread after doInBackground; every failure here is only logged
                // and stored progress stays untouched.
                jsonObject = new JSONObject(response);
                String success = jsonObject.getString("Success");

                if (success.equalsIgnoreCase("true")) {
                    try {

                        // A missing "flag" key throws and is logged by the inner catch; the
                        // comparison is exact, so only the string "0" clears progress.
                        String flag = jsonObject.getString("flag");
                        if (flag.equals("0")) {

                            // reset the saved level progress of both phases
                            phase1Info.editor.clear();
                            phase1Info.editor.commit();
                            phase2Info.editor.clear();
                            phase2Info.editor.commit();

                        } else if (flag.equals("1")) {


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (final JSONException e) {
                e.printStackTrace();
            }


        }
    }

}
