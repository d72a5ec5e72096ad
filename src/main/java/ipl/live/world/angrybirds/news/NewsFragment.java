/*
 * Shows the server's news items in a list. When the view is created, the fragment checks for a
 * network and, if one is active or connecting, starts a background task. That task posts the key
 * to the news endpoint and parses the JSON reply on the main thread into newsList. The list is
 * then handed to an adapter that renders each description as HTML with clickable web links.
 * Without a network nothing is requested and the list stays empty.
 */
package ipl.live.world.angrybirds.news;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ipl.live.world.angrybirds.R;
import ipl.live.world.angrybirds.Model.AppUtil;
import ipl.live.world.angrybirds.Model.Newsnotification;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewsFragment extends Fragment {
    private ListView listView;
    /**
     * Passed to the adapter by reference, so the adapter reads this same list rather than a
     * snapshot.
     */
    private ArrayList<Newsnotification> newsList = new ArrayList<Newsnotification>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.listnotification);
        // getActiveNetworkInfo returns null when no network is active, and the check below covers
        // that case.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            // Each onCreateView starts a new task. The task is an inner class, so it keeps a
            // reference to this fragment and writes to listView when it finishes.
            new NewsLoadTask().execute();
        }
        return view;
    }


    /**
     * Builds one row per news item from R.layout.newsitem and reuses row views through a
     * ViewHolder stored as each view's tag.
     */
    private final class NewsAdapter extends ArrayAdapter<Newsnotification> {
        ArrayList<Newsnotification> items;
        LayoutInflater inflater;
        int layoutResourceId;
        /**
         * Shared across getView calls and reassigned on every call, so it only ever refers to the
         * row currently being built.
         */
        ViewHolder holder;

        public NewsAdapter(Context context, ArrayList<Newsnotification> objects) {
            super(context, R.layout.newsitem, objects);
            inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            layoutResourceId = R.layout.newsitem;
            items = objects;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            // New rows are inflated and tagged with a fresh holder, while recycled rows take their
            // holder back from the tag, so each view keeps the holder for its own TextView.
            if (itemView == null) {
                holder = new ViewHolder();
                itemView = this.inflater.inflate(this.layoutResourceId, null);
                holder.description = (TextView) itemView.findViewById(R.id.txtdescription);
                holder.description.setMovementMethod(LinkMovementMethod.getInstance());
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }

            try {
                // Any failure here is logged, and the row is still filled below.
                Linkify.addLinks(holder.description, Linkify.WEB_URLS);
                holder.description.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // From API 24 fromHtml takes a flags argument. FROM_HTML_MODE_LEGACY keeps the
            // behaviour of the single-argument call used on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Concatenating with "" turns a null description into the text "null" instead of
                // throwing.
                holder.description.setText(Html.fromHtml("" + items.get(position).news_desc, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.description.setText(Html.fromHtml("" + items.get(position).news_desc));
            }
            return itemView;
        }

        public final class ViewHolder {
            public TextView description;
        }
    }

    /**
     * Raw AsyncTask: doInBackground runs fetchNews off the main thread, and onPostExecute parses
     * the result on the main thread, where touching listView is allowed.
     */
    private final class NewsLoadTask extends AsyncTask {

        // Posts the key to the news endpoint; returns the first response line or an error text.
        private String fetchNews() {
            try {
                URL myUrl = new URL(AppUtil.myUrs + AppUtil.news);
                JSONObject postDataParams = new JSONObject();
                // The body sent is the single pair built from AppUtil.skey and AppUtil.mask, that
                // is skey=mask.
                postDataParams.put(AppUtil.skey, AppUtil.mask);
                HttpURLConnection conn = (HttpURLConnection) myUrl.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(AppUtil.toQueryString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    // The break stops after the first line, so only line one of the response is
                    // kept, and an empty body yields "".
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                        break;
                    }
                    in.close();
                    return sb.toString();
                } else
                    return "false : " + responseCode;
            } catch (Exception e) {
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected final void onPreExecute() {

        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // The params are ignored, and the result is always the String from fetchNews, which
            // onPostExecute casts back.
            return fetchNews();
        }

        @Override
        protected final void onPostExecute(Object result) {
            try {
                String data = (String) result;
                JSONObject jsonObject = new JSONObject(data);
                // getString throws when "Success" is absent, which is caught below. The comparison
                // ignores case, so "TRUE" also counts.
                if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                    // getJSONArray throws, caught below, when "Data" is missing or is not an
                    // array.
                    JSONArray newsArray = jsonObject.getJSONArray("Data");
                    if (newsArray != null) {
                        newsList.clear();
                        for (int k = 0; k < newsArray.length(); k++) {
                            JSONObject item = newsArray.getJSONObject(k);
                            Newsnotification news = new Newsnotification();
                            // getString throws if either key is missing. That aborts the whole
                            // loop, and items parsed so far stay in newsList without being shown.
                            news.id = item.getString("id");
                            news.news_desc = item.getString("news_desc");
                            // newsList is a field, cleared above so that a second load on the same
                            // fragment replaces the items from earlier loads.
                            newsList.add(news);
                        }
                        // getActivity() is checked because the result may arrive after it has
                        // started returning null. In that case no adapter is set.
                        if (newsList.size() > 0 && getActivity() != null) {
                            listView.setAdapter(new NewsAdapter(getActivity(), newsList));
                        }
                    }
                }
            } catch (JSONException e) {
                // A failure before the clear leaves earlier items in place. Every parse failure is
                // only printed and is never shown to the user.
                e.printStackTrace();
            }
        }
    }

}
