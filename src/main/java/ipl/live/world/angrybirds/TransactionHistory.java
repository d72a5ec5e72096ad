/*
 * Shows the logged-in user's redeem requests. onCreate starts HistoryTask only when a network is
 * active. The task posts the uid from SignInPrefs, with AppUtil.mask, to recharge_history, maps
 * each item of the response's Data array to a TransactionModel, and sets a HistoryAdapter on the
 * list. With no network, or when Success is not true, the list stays without an adapter and no
 * message appears.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ipl.live.world.angrybirds.Model.AppUtil;
import ipl.live.world.angrybirds.Model.TransactionModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's redeem requests from recharge_history, one row each.
 */
public class TransactionHistory extends AppCompatActivity {

    private ListView listView;
    private SignInPrefs session;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Shows the up arrow; onOptionsItemSelected handles its tap through android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = new SignInPrefs(this);
        listView = (ListView) findViewById(R.id.listhistory);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());
        // When offline nothing is requested and nothing is shown.
        if (isConnected)
            new HistoryTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // Finishing returns to whichever screen opened this one rather than to a fixed
                // parent.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    private final class HistoryTask extends AsyncTask {

        @Override
        protected Object doInBackground(final Object[] params) {
            final JSONObject object = new JSONObject();
            try {
                // The uid that LoginActivity stored at login.
                object.put(AppUtil.userid, session.getUid());
                object.put(AppUtil.skey, AppUtil.mask);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            return AppUtil.post(AppUtil.recharge_history, object);
        }

        @Override
        protected void onPostExecute(final Object result) {

            try {

                final JSONObject jsonObject = new JSONObject((String) result);
                // Any other Success value leaves the list without an adapter and shows no message.
                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {

                    final JSONArray data = jsonObject.getJSONArray("Data");
                    final ArrayList<TransactionModel> rows = new ArrayList<TransactionModel>();
                    // A missing key in any item throws before setAdapter runs, so a list is shown
                    // only when every item parses, never in part.
                    for (int k = 0; k < data.length(); k++) {
                        final JSONObject item = data.getJSONObject(k);
                        final TransactionModel row = new TransactionModel();
                        row.contact = item.getString("contact");
                        row.method = item.getString("method");
                        row.amount = item.getString("amount");
                        row.status = item.getString("status");
                        row.name = item.getString("name");
                        row.date = item.getString("date");
                        rows.add(row);
                    }
                    // Runs in onPostExecute on the UI thread, which is where the ListView may be
                    // touched.
                    listView.setAdapter(new HistoryAdapter(rows));
                }

            } catch (final JSONException e) {
                e.printStackTrace();
                Toast.makeText(TransactionHistory.this, "Request failed, please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    private final class HistoryAdapter extends ArrayAdapter<TransactionModel> {

        HistoryAdapter(final ArrayList<TransactionModel> rows) {
            // ArrayAdapter keeps this list as its data, so getCount is rows.size() and getItem(k)
            // is rows.get(k).
            super(TransactionHistory.this, R.layout.historyitem, rows);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Reuses a recycled row when the ListView offers one, and inflates a new one
            // otherwise. All six fields are set below on both paths, so a reused row never keeps a
            // previous item's text.
            final View itemView = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.historyitem, parent, false);
            final TransactionModel row = getItem(position);
            ((TextView) itemView.findViewById(R.id.txtcontact)).setText(row.contact);
            ((TextView) itemView.findViewById(R.id.txtmethod)).setText(row.method);
            ((TextView) itemView.findViewById(R.id.txtamount)).setText(row.amount);
            ((TextView) itemView.findViewById(R.id.txtstatus)).setText(row.status);
            ((TextView) itemView.findViewById(R.id.txtname)).setText(row.name);
            ((TextView) itemView.findViewById(R.id.txtdate)).setText(row.date);
            return itemView;
        }
    }
}
