/*
 * Registers a new account. A tap on the sign-up button reads the five fields, but only while a
 * network is connected or connecting. It checks password, mobile, name and confirmation, then
 * either starts RegistrationTask or toasts the first rule that failed. The task posts the fields
 * with AppUtil.imei and AppUtil.mask on a background thread. onPostExecute toasts the server's
 * "Message" and closes the screen when Success is "true".
 */
package ipl.live.world.angrybirds;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ipl.live.world.angrybirds.Model.AppUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {


    private Button signUpButton;
    private Animation blinkAnimation;
    private ProgressDialog progressDialog;

    private EditText mobileInput;
    private EditText confirmPasswordInput;
    private EditText referralInput;
    private EditText nameInput;
    private EditText passwordInput;

    /**
     * The input copies are filled on the UI thread in onClick before the task starts and read in
     * doInBackground; success and message hold the last reply.
     */
    private String mobile, confirmPassword, referralCode, message, success, name, password;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar becomes the action bar and is then hidden, so this screen has no visible
        // bar.
        getSupportActionBar().hide();

        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        signUpButton = (Button) findViewById(R.id.btnsignup);
        progressDialog = new ProgressDialog(this);

        mobileInput = (EditText) findViewById(R.id.et_mobile);
        passwordInput = (EditText) findViewById(R.id.et_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirmpassword);
        nameInput = (EditText) findViewById(R.id.et_name);
        referralInput = (EditText) findViewById(R.id.et_refferalcode);

        signUpButton.setOnClickListener(new SignUpClickListener());


    }

    final class SignUpClickListener implements View.OnClickListener {

        @Override
        public final void onClick(final View v) {

            signUpButton.startAnimation(blinkAnimation);
            final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            final boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());
            // When offline, the tap only plays the blink and shows no message.
            if (isConnected) {

                mobile = mobileInput.getText().toString();
                password = passwordInput.getText().toString();
                confirmPassword = confirmPasswordInput.getText().toString();
                name = nameInput.getText().toString();
                referralCode = referralInput.getText().toString();

                // All four rules must hold: a non-empty password, a mobile of exactly ten digits,
                // a name of only letters and whitespace, and matching passwords. The referral code
                // is not checked and may be empty. For example, "Ann Lee", "0123456789", "pw",
                // "pw" passes, while "Ann2" fails the name rule.
                if (password != null && password.length() > 0 && Pattern.compile("^[0-9]{10}$").matcher(mobile).matches() && Pattern.compile("^[a-zA-Z\\s]+").matcher(name).matches() && password.equals(confirmPassword)) {

                    new RegistrationTask().execute();
                }  else {

                    // The branches repeat the checks in the same order, so only the first failing
                    // rule is reported: an empty password with a bad mobile shows just "Enter
                    // Valid Password".
                    if (!(password != null && password.length() > 0)) {
                        Toast toast = Toast.makeText(SignUpActivity.this, "Enter Valid Password", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    else if (!(Pattern.compile("^[0-9]{10}$").matcher(mobile).matches())) {
                        Toast toast = Toast.makeText(SignUpActivity.this, "Enter Valid Mobile no", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    else if (!(Pattern.compile("^[a-zA-Z\\s]+").matcher(name).matches())) {
                        Toast toast = Toast.makeText(SignUpActivity.this, "Enter valid name", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    else if (!(password.equals(confirmPassword))){
                        Toast toast = Toast.makeText(SignUpActivity.this, "Password not match", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }


            }

        }

    }

    private final class RegistrationTask extends AsyncTask {

        private String result;
        private JSONObject jsonObject;

        @Override
        protected final void onPreExecute() {
            progressDialog.setMessage("please wait");
            // Not cancelable, so the user waits on it until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected final Object doInBackground(final Object[] params) {
            try {

                final URL url = new URL(AppUtil.myUrs + AppUtil.registration);

                final JSONObject object = new JSONObject();
                // Each field is stored under an AppUtil key, and AppUtil.toQueryString produces
                // the body text.
                object.put(AppUtil.ref_number_from, referralCode);
                object.put(AppUtil.txtname, name);
                object.put(AppUtil.txtpass, password);
                object.put(AppUtil.unique, AppUtil.imei);
                object.put(AppUtil.mobile, AppUtil.mask);
                object.put(AppUtil.txtnumber, mobile);

                final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Timeouts of 15000 ms; a timeout is caught and returned as an "Exception: ..."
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
        protected final void onPostExecute(final Object result){

            final String response = (String) result;

            // Dismissed first so the progress dialog closes even when parsing fails.
            progressDialog.dismiss();

            try {

                jsonObject = new JSONObject(response);
                success = jsonObject.getString("Success");
                // Both keys are required: a reply without "Message" throws even when Success is
                // "true", and the generic toast replaces the server text.
                message = jsonObject.getString("Message");
                if (success.equalsIgnoreCase("true")) {

                    final Toast toast = Toast.makeText(SignUpActivity.this, ""+message, Toast.LENGTH_LONG);
                    toast.show();

                    // The screen closes only on success; on failure the fields stay filled for
                    // another try.
                    finish();

                } else {

                    final Toast toast = Toast.makeText(SignUpActivity.this,""+message, Toast.LENGTH_LONG);
                    toast.show();

                }

            } catch (final JSONException e) {
                e.printStackTrace();
                // For example, "false : 500" or an "Exception: ..." string is not JSON and ends
                // here.
                Toast.makeText(SignUpActivity.this, "Request failed, please try again", Toast.LENGTH_LONG).show();
            }

        }
    }
}
