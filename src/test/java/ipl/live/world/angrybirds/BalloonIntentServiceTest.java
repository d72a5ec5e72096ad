/*
 * Runs BalloonIntentService through create and destroy, sending a package-added broadcast after
 * each. The receiver must set Phase1Actvity.installDone and Phase2Activity.installRequested only
 * while the service is created.
 */
package ipl.live.world.angrybirds;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BalloonIntentServiceTest {

    private static void install(BalloonIntentService service) {
        // The package: URI is needed for the broadcast to match the service's filter with its data
        // scheme.
        service.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.installed")));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installWhileRunningSetsBothGamesFlagsAndNotAfterStop() {
        // Both flags are static and outlive a test, so they are cleared before each check.
        Phase1Actvity.installDone = false;
        Phase2Activity.installRequested = false;
        final ServiceController<BalloonIntentService> controller = Robolectric.buildService(BalloonIntentService.class).create();
        install(controller.get());
        assertTrue(Phase1Actvity.installDone);
        assertTrue(Phase2Activity.installRequested);

        Phase1Actvity.installDone = false;
        Phase2Activity.installRequested = false;
        // destroy unregisters the receiver, so the second broadcast reaches nothing. With the
        // flags cleared above, any true value would mean the receiver was still registered.
        controller.destroy();
        install(controller.get());
        assertFalse(Phase1Actvity.installDone);
        assertFalse(Phase2Activity.installRequested);
    }
}
