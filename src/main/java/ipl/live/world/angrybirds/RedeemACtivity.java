/*
 * Lets the signed-in user request a redemption of an amount to the mobile number stored in
 * SignInPrefs. onCreate may add a banner ad, shows the stored number and wires the submit button.
 * A non-empty amount starts RedeemRequestTask, which shows a blocking progress dialog and posts
 * the user id, number, amount and key on a background thread. Back on the UI thread, it shows the
 * server's "Msg" in a custom dialog closed by DialogDismissListener.
 */
package ipl.live.world.angrybirds;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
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

public class RedeemACtivity extends AppCompatActivity {

    private EditText amountInput;
    private LinearLayout adsLayout;
    private AdView adView;
    private Animation blinkAnimation;
    private ProgressDialog progressDialog;
    private TextView mobileText;
    private Button submitButton;
    private SignInPrefs session;

    /**
     * Set from the reply's "Msg" key in onPostExecute and shown in the result dialog.
     */
    String message;
    /**
     * Captured by the click listener on the UI thread before the task starts, then read by
     * doInBackground on the background thread.
     */
    private String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        // One dialog is reused across requests: shown in onPreExecute and dismissed in
        // onPostExecute.
        progressDialog = new ProgressDialog(this);
        session = new SignInPrefs(this);

        adsLayout = (LinearLayout) findViewById(R.id.Adslayout);

        // The banner appears only when a unit code is stored and getTop() equals "0", ignoring
        // case.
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

        mobileText = (TextView) findViewById(R.id.txtno);
        // The number shown here is the one later sent as the contact field; this screen offers no
        // way to change it.
        mobileText.setText(session.getMobileNumber());
        amountInput = (EditText) findViewById(R.id.e_t_amount);

        submitButton = (Button) findViewById(R.id.btnsubmit);
        submitButton.setOnClickListener(new RedeemClickListener());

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

    final class RedeemClickListener implements View.OnClickListener {

        @Override
        public final void onClick(final View v) {

            // The blink plays on every tap, whether or not the amount is accepted.
            submitButton.startAnimation(blinkAnimation);

            amount = amountInput.getText().toString();
            // The EditText text is never null, so in effect only emptiness is checked: "" shows
            // the toast, while "abc" or "0" is sent unchanged and any further check is left to the
            // server.
            if (amount != null && amount.length() > 0) {

                new RedeemRequestTask().execute();
            } else {
                Toast.makeText(RedeemACtivity.this, "Please Enter Amount", Toast.LENGTH_LONG).show();
            }
        }
    }


    private final class RedeemRequestTask extends AsyncTask {

        private String result;
        private JSONObject jsonObject;

        @Override
        protected final void onPreExecute() {
            // Not cancelable, so the user stays on the dialog until onPostExecute dismisses it.
            progressDialog.setMessage("please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected final Object doInBackground(final Object[] params) {
            try {

                final URL url = new URL(AppUtil.myUrs + AppUtil.recharge_request);

                final JSONObject object = new JSONObject();
                object.put(AppUtil.userid, session.getUid());
                // method is always sent as "1", and amount is the raw text typed.
                object.put(AppUtil.method, "1");
                object.put(AppUtil.contact, session.getMobileNumber());
                object.put(AppUtil.amount, amount);
                object.put(AppUtil.skey, AppUtil.mask);

                final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Timeouts of 15000 ms; a timeout or any other failure becomes an "Exception: ..."
                // string.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // writing the request body
                final OutputStream os = urlConnection.getOutputStream();
                final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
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
            // Dismissed before parsing so the progress dialog closes even when parsing fails.
            progressDialog.dismiss();
            try {
                jsonObject = new JSONObject(response);
                // Success is never read, so the message is shown whatever the outcome; a missing
                // "Msg" key throws and leads to the toast instead.
                message = jsonObject.getString("Msg");

                // The amount is cleared only after a parsable reply, so after a failure the user
                // can resubmit without retyping.
                amountInput.setText("");

                LayoutInflater li = getLayoutInflater();
                View dialog_view = li.inflate(R.layout.rcharge_status_dialog, null);

                Button btnok = (Button) dialog_view.findViewById(R.id.btnok);

                TextView txtresponce = (TextView) dialog_view.findViewById(R.id.txtresponce);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        RedeemACtivity.this);
                alertDialogBuilder.setView(dialog_view);
                alertDialogBuilder.setCancelable(false);

                final AlertDialog alertDialog = alertDialogBuilder.create();

                // Because the dialog is not cancelable, only the OK button closes it.
                alertDialog.show();

                // Setting the text after show still takes effect, because txtresponce belongs to
                // the view already set on the dialog.
                txtresponce.setText(message);

                btnok.setOnClickListener(new DialogDismissListener(RedeemACtivity.this,alertDialog));

            } catch (final JSONException e) {
                e.printStackTrace();
                // For example, "false : 500" from doInBackground is not JSON and ends here.
                Toast.makeText(RedeemACtivity.this, "Request failed, please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
