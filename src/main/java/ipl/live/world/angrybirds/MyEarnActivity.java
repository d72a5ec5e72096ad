/*
 * Shows the signed-in user's referral earnings, current balance and paid balance. onCreate binds
 * the three text views and may add a banner ad. Only when a network is connected or connecting
 * does it start EarningCountTask. The task posts the user id from SignInPrefs on a background
 * thread and returns either the raw reply or an error string. onPostExecute then parses that
 * string on the UI thread and fills the text views.
 */
package ipl.live.world.angrybirds;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ipl.live.world.angrybirds.Model.AppUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEarnActivity extends AppCompatActivity {

    /**
     * Filled only by EarningCountTask.onPostExecute; until then they show whatever the layout
     * sets.
     */
    private TextView totalEarnText, usedText, referralText;
    private AdView adView;
    private LinearLayout adsLayout;
    private SignInPrefs session;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earn);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = new SignInPrefs(this);

        totalEarnText = (TextView) findViewById(R.id.txttotalearn);
        usedText = (TextView) findViewById(R.id.txtused);
        referralText = (TextView) findViewById(R.id.txt_referealpoint);

        adsLayout = (LinearLayout) findViewById(R.id.Adslayout);

        // The banner is added only when a banner unit code is stored and getTop() equals "0",
        // ignoring case; otherwise adsLayout stays empty.
        if (!session.getBannerAdsCode().equalsIgnoreCase("") && session.getTop().equalsIgnoreCase("0")) {

            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(session.getBannerAdsCode());

            AdRequest adRequest = new AdRequest.Builder().build();
            if (adView.getAdSize() != null || adView.getAdUnitId() != null) {

                adView.loadAd(adRequest);

            }
            adsLayout.addView(adView);
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // first; when offline no request is made and no message is shown.
        boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());
        if (isConnected)
            new EarningCountTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    private final class EarningCountTask extends AsyncTask {

        private String result;
        private JSONObject jsonObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(final Object[] params) {
            try {

                // Built from two AppUtil constants; if the result is malformed, the URL
                // constructor throws and the catch below handles it.
                final URL url = new URL(AppUtil.myUrs + AppUtil.earning_count);

                final JSONObject object = new JSONObject();
                object.put(AppUtil.userid, session.getUid());
                object.put(AppUtil.skey, AppUtil.mask);

                final HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                // Both timeouts are 15000 ms, so a stalled server ends the task in the catch after
                // about 15 s of connecting or 15 s of waiting for data.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // writing the request body
                final OutputStream os = urlConnection.getOutputStream();
                final BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body text comes from AppUtil.toQueryString, not from the JSON text itself;
                // the writer is closed before getResponseCode so the request body is complete.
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
                    // Only the first line of the body is kept, so the server reply must arrive on
                    // one line.
                    String tempLine = reader.readLine();
                    if (tempLine != null) {
                        response.append(tempLine);
                    }
                    reader.close();
                    result = response.toString();
                } else {
                    // A non-200 status such as 500 becomes "false : 500", which is not JSON and so
                    // fails parsing in onPostExecute.
                    result = "false : " + responseCode;
                }
            } catch (final Exception e) {
                // Any failure, including timeouts, becomes an "Exception: ..." string instead of
                // propagating, so onPostExecute always receives a String.
                result = "Exception: " + e.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final Object result) {

            final String response = (String) result;
            try {

                // Error strings from doInBackground are not JSON, so the constructor throws and
                // the toast below is shown; a missing "Success" or "Data" key also throws.
                jsonObject = new JSONObject(response);
                String success = jsonObject.getString("Success");

                // Any other Success value leaves the views untouched and shows no message.
                if (success.equalsIgnoreCase("true")) {

                    final JSONObject data = jsonObject.getJSONObject("Data");
                    referralText.setText(data.getString("referal_earn"));
                    totalEarnText.setText(data.getString("current_balance"));
                    usedText.setText(data.getString("paid_balance"));
                }

            } catch (final JSONException e) {
                e.printStackTrace();
                Toast.makeText(MyEarnActivity.this, "Request failed, please try again", Toast.LENGTH_LONG).show();
            }

        }
    }
}
