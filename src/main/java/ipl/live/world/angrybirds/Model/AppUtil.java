/*
 * Holds the endpoint file names and form field names the app posts under, plus two helpers for
 * talking to the server. toQueryString turns a JSONObject into a URL-encoded form body. post joins
 * myUrs with an endpoint name, sends that body and reads back a single line as a String. myUrs is
 * shared static state, so every URL built here depends on whatever value it holds when the call
 * runs.
 */
package ipl.live.world.angrybirds.Model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil {

    /**
     * Prefix that is joined directly to an endpoint name with no separator added, so it must
     * already end with whatever the endpoint path needs.
     */
    public static String myUrs = "";
    public static String mask = "mask", login = "login.php";
    public static String registration = "registration.php", news = "news.php", recharge_request = "recharge_request.php";
    public static String recharge_history = "recharge_history.php", ads_account = "ads_account.php";
    public static String earning_count = "earning_count.php", operation = "operation.php", datechange = "datechange.php", usercontact = "usercontact";
    public static String userpassword = "userpassword", mobile = "mobile", imeis = "imei", txtname = "txtname";
    /**
     * imei, phase1levlno and phase2levlno have no initial value, so they are null until something
     * assigns them.
     */
    public static String txtnumber = "txtnumber", txtpass = "txtpass", imei;
    public static String ref_number_from = "ref_number_from", unique = "unique", skey = "skey", userid = "userid";

    public static String method = "method", contact = "contact", amount = "amount", setting_id = "setting_id";
    public static String ads_id = "ads_id", status = "status", names = "name", uid = "uid", phase1levlno, phase2levlno;

    /**
     * Writes each key and value as key=value, with both parts URL-encoded as UTF-8 and pairs
     * joined by "&". For example, {"skey":"mask"} gives skey=mask. Pair order follows the
     * JSONObject's key iteration, which need not match insertion order, and an empty object gives
     * an empty string.
     */
    public static String toQueryString(JSONObject jsonObject) throws UnsupportedEncodingException, JSONException {
        StringBuilder queryString = new StringBuilder();
        Iterator<String> keys = jsonObject.keys();
        boolean first = true;
        while (keys.hasNext()) {
            String key = keys.next();
            // Values are rendered with toString, so a nested object or array is sent as its JSON
            // text.
            Object obj = jsonObject.get(key);

            // The flag puts "&" only between pairs, never before the first pair or after the last.
            if (first) {
                first = false;
            } else {
                queryString.append("&");
            }
            queryString.append(URLEncoder.encode(key, "UTF-8"));
            queryString.append("=");
            queryString.append(URLEncoder.encode(obj.toString(), "UTF-8"));
        }
        return queryString.toString();
    }

    /**
     * Posts the pairs form-encoded to myUrs + endpoint, as the screens do, and returns the first
     * line of the answer, "false : " and the status code, or "Exception: " and the message.
     */
    public static String post(String endpoint, JSONObject params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(myUrs + endpoint).openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            writer.write(toQueryString(params));
            // Closing the writer flushes the whole body before getResponseCode sends the request
            // and waits for the status.
            writer.close();
            int responseCode = conn.getResponseCode();
            // Any status other than 200 comes back as text such as "false : 500", so callers must
            // inspect the string to tell it apart from a real body.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return "false : " + responseCode;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            // Only the first line is read, so a multi-line response is cut there.
            String line = reader.readLine();
            reader.close();
            return line == null ? "" : line;
        } catch (Exception e) {
            return "Exception: " + e.getMessage();
        }
    }
}
