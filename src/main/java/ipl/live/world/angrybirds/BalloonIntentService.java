/*
 * A started service that refuses binding and exists to keep a package-install receiver registered.
 * onCreate registers the receiver for ACTION_PACKAGE_ADDED and onDestroy unregisters it, so
 * installs are heard only between those two calls.
 */
package ipl.live.world.angrybirds;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import ipl.live.world.angrybirds.Model.BroadcastReciverClass;

/**
 * Runs while the user is away through a game's ad. For that time BroadcastReciverClass hears of
 * every app installed, and so sets the games' install flags.
 */
public class BalloonIntentService extends Service {

    private final BroadcastReciverClass installReceiver = new BroadcastReciverClass();

    @Override
    public void onCreate() {
        super.onCreate();
        final IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(installReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate on the same field instance. Unregistering a
        // receiver that was never registered throws.
        unregisterReceiver(installReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Null refuses binding, so clients can only start and stop this service.
        return null;
    }
}
