/*
 * Wraps the private "sigin" preferences file. The constructor fills the String fields with key
 * names, and each getter returns the string stored under one key, or "" when nothing is stored
 * there. Nothing in this class writes. Values get there only through the editor field, which code
 * in the same package can reach.
 */
package ipl.live.world.angrybirds;

import android.content.Context;
import android.content.SharedPreferences;

public final class SignInPrefs {

    /**
     * Each field holds a preference key name, not a stored value. They are all set in the
     * constructor.
     */
    String date, innerAdsId, bannerAdsId, innerAdsCode, bannerAdsCode, userName, innerAdsCode1, bannerAdsCode1, top, inactiveAll;
    SharedPreferences prefs;
    /**
     * Package-private and created once, so every write made through it shares one pending batch
     * until apply or commit is called.
     */
    SharedPreferences.Editor editor;
    private Context context;
    private int privateMode = Context.MODE_PRIVATE;

    public SignInPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("sigin", privateMode);
        editor = prefs.edit();
        date = "date";
        inactiveAll = "inactive_all";
        top = "top";
        userName = "uname";
        innerAdsId = "inner_ads_id";
        bannerAdsId = "banner_ads_id";
        innerAdsCode = "inner_ads_code";
        innerAdsCode1 = "inner_ads_code1";

        bannerAdsCode = "banner_ads_code";
        bannerAdsCode1 = "banner_ads_code1";

    }

    public final String getBannerAdsId() {
        return prefs.getString(bannerAdsId, "");
    }

    public final String getInnerAdsCode() {
        return prefs.getString(innerAdsCode, "");
    }

    public final String getBannerAdsCode() {
        return prefs.getString(bannerAdsCode, "");
    }

    public final String getInnerAdsCode1() {
        return prefs.getString(innerAdsCode1, "");
    }

    public final String getBannerAdsCode1() {
        return prefs.getString(bannerAdsCode1, "");
    }

    public final String getTop() {
        return prefs.getString(top, "");
    }

    public final String getUserName() {
        return prefs.getString("userName1", "");
    }

    /**
     * Like the getters above, this reads the stored string directly and returns "" when the key is
     * absent.
     */
    public final String getUid() {
        return prefs.getString("uid", "");
    }

    public final String getMobileNumber() {
        return prefs.getString("mobile", "");
    }
}
