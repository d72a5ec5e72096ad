/*
 * Sets two static AppUtil values when the process starts, before any activity runs. Every
 * AppUtil.post then uses the base URL from the string resource, and requests carry this device's
 * ANDROID_ID as the imei value.
 */
package ipl.live.world.angrybirds;

import android.app.Application;
import android.provider.Settings;

import ipl.live.world.angrybirds.Model.AppUtil;

/**
 * Runs before any screen, so every request is built on the base URL from the api_base_url setting
 * and carries this device's id.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.myUrs = getString(R.string.api_base_url);
        AppUtil.imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
