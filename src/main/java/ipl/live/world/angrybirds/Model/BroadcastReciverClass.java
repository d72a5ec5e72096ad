/*
 * Reacts to any broadcast whose data string starts with "package:" by setting static flags on the
 * two phase screens, which those screens can read later.
 */
package ipl.live.world.angrybirds.Model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ipl.live.world.angrybirds.Phase1Actvity;
import ipl.live.world.angrybirds.Phase2Activity;

public class BroadcastReciverClass extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The data URI is checked, not the action. For package broadcasts this URI is "package:"
        // followed by the package name.
        String action = intent.getDataString();
        if (action.startsWith("package:")) {
            Phase1Actvity.installDone = true;
            Phase2Activity.installRequested = true;
        }
    }
}
