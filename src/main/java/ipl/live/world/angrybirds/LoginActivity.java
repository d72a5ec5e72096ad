/*
 * Logs a user in through two chained background requests. A tap on login first checks for a
 * network, copies the typed number and password into fields, and runs LoginTask. LoginTask posts
 * them, with the device id and AppUtil.mask, to AppUtil.login. On success it stores uid, mobile
 * and referral in SignInPrefs and only then starts AdsAccountTask, whose response fills a
 * Mast_Model that storeAdSettings writes to the same preferences. AdsAccountTask then opens
 * DrawerActivity and finishes this screen whether or not the ad request succeeded.
 */
package ipl.live.world.angrybirds;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ipl.live.world.angrybirds.Model.AppUtil;
import ipl.live.world.angrybirds.Model.Mast_Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher screen. A user logs in with mobile number and password; the session and then the
 * ad settings are stored in SignInPrefs before the home screen opens.
 */
public class LoginActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private EditText mobileInput;
    private EditText passwordInput;
    private SignInPrefs session;

    /**
     * Set on the UI thread by LoginClickListener just before LoginTask starts, and read by that
     * task's background thread. Setting them first means the task always sends the text present at
     * the tap.
     */
    private String mobile, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        session = new SignInPrefs(this);
        progressDialog = new ProgressDialog(this);

        mobileInput = (EditText) findViewById(R.id.et_mobile);
        passwordInput = (EditText) findViewById(R.id.et_password);

        ((Button) findViewById(R.id.btnlogin)).setOnClickListener(new LoginClickListener());
        ((Button) findViewById(R.id.btnsignup)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
            }
        });
    }

    final class LoginClickListener implements View.OnClickListener {

        @Override
        public final void onClick(final View v) {

            final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network; in that case only the toast is
            // shown and no request starts.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

                // The views are read here on the UI thread rather than inside doInBackground,
                // which runs off the UI thread.
                mobile = mobileInput.getText().toString();
                password = passwordInput.getText().toString();
                new LoginTask().execute();
            } else {
                Toast.makeText(LoginActivity.this, "No internet connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    private final class LoginTask extends AsyncTask {

        @Override
        protected final void onPreExecute() {
            progressDialog.setMessage("please wait");
            // Not cancelable, so the user cannot dismiss the dialog and tap login again while the
            // request runs. onPostExecute dismisses it before any parsing, so it closes on every
            // outcome.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected final Object doInBackground(final Object[] params) {
            final JSONObject object = new JSONObject();
            try {
                object.put(AppUtil.usercontact, mobile);
                object.put(AppUtil.userpassword, password);
                object.put(AppUtil.imeis, AppUtil.imei);
                object.put(AppUtil.skey, AppUtil.mask);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            // The response body; onPostExecute casts it to String.
            return AppUtil.post(AppUtil.login, object);
        }

        @Override
        protected final void onPostExecute(final Object result) {

            progressDialog.dismiss();
            try {

                // A body that is not JSON, or one missing Success, Data or a field, throws
                // JSONException and falls to the failure toast below.
                final JSONObject jsonObject = new JSONObject((String) result);
                // Compared ignoring case, so "TRUE" also passes; any other value shows the
                // server's Message instead.
                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {

                    // the keys that SignInPrefs' getters and DrawerActivity read
                    final JSONObject data = jsonObject.getJSONObject("Data");
                    session.editor.putString("uid", data.getString("uid"));
                    session.editor.putString("mobile", data.getString("mobile"));
                    // The server's "referral" value is stored under the key "referral1".
                    session.editor.putString("referral1", data.getString("referral"));
                    // commit writes synchronously, so the uid is saved before AdsAccountTask and
                    // DrawerActivity run.
                    session.editor.commit();

                    // Started only after a successful login, so ad settings are fetched only once
                    // a session is stored.
                    new AdsAccountTask().execute();
                } else {
                    Toast.makeText(LoginActivity.this, "" + jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                }

            } catch (final JSONException e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, "Request failed, please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    private final class AdsAccountTask extends AsyncTask {

        @Override
        protected final Object doInBackground(final Object[] params) {
            final JSONObject object = new JSONObject();
            try {
                object.put(AppUtil.skey, AppUtil.mask);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            return AppUtil.post(AppUtil.ads_account, object);
        }

        @Override
        protected final void onPostExecute(final Object result) {

            try {

                final JSONObject jsonObject = new JSONObject((String) result);
                // If Success is not true nothing is stored, but the code below still moves on to
                // the home screen.
                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {

                    final Mast_Model model = new Mast_Model();
                    model.inactive_all = jsonObject.getString("inactive_all");
                    model.top = jsonObject.getString("top");
                    model.Date = jsonObject.getString("Date");
                    final JSONArray ads = jsonObject.getJSONArray("Data");
                    for (int k = 0; k < ads.length(); k++) {
                        final JSONObject item = ads.getJSONObject(k);
                        // Data is an inner class, so each entry is created through this model
                        // instance and added to the model's own list.
                        final Mast_Model.Data ad = model.new Data();
                        ad.ads_id = item.getString("ads_id");
                        ad.ads_code = item.getString("ads_code");
                        ad.ads_title = item.getString("ads_title");
                        model.Data.add(ad);
                    }
                    storeAdSettings(model);
                }

            } catch (final JSONException e) {
                e.printStackTrace();
            }
            // Sits outside the try, so a refused or failed ad request still leads to the home
            // screen. The ad keys then keep whatever values they held before.
            startActivity(new Intent(LoginActivity.this, DrawerActivity.class));
            finish();
        }
    }

    /**
     * The banner and inner units serve the home, earning and redeem screens and phase 1; the
     * units titled "banner1" and "inner1" serve phase 2.
     */
    private void storeAdSettings(final Mast_Model model) {
        // Uses SignInPrefs' shared editor, so these puts are written by the single commit at the
        // end together with anything still pending on it.
        final SharedPreferences.Editor editor = session.editor;
        editor.putString(session.top, model.top);
        editor.putString(session.inactiveAll, model.inactive_all);
        editor.putString(session.date, model.Date);
        for (final Mast_Model.Data ad : model.Data) {
            // Titles other than these four are ignored. When two entries share a title, the later
            // one overwrites the earlier: entries "banner" with code A and then "banner" with code
            // B leave code B stored.
            switch (ad.ads_title) {
                case "banner":
                    editor.putString(session.bannerAdsId, ad.ads_id);
                    editor.putString(session.bannerAdsCode, ad.ads_code);
                    break;
                case "inner":
                    editor.putString(session.innerAdsId, ad.ads_id);
                    editor.putString(session.innerAdsCode, ad.ads_code);
                    break;
                case "banner1":
                    // For banner1 and inner1 only the code is kept; their ids are not stored.
                    editor.putString(session.bannerAdsCode1, ad.ads_code);
                    break;
                case "inner1":
                    editor.putString(session.innerAdsCode1, ad.ads_code);
                    break;
            }
        }
        editor.commit();
    }
}
