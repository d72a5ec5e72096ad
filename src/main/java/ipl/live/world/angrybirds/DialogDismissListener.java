/*
 * Closes the AlertDialog it was built with when the clicked view is tapped; the redeem screen
 * attaches it to its result dialog's OK button.
 */
package ipl.live.world.angrybirds;

import android.app.AlertDialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {

    final RedeemACtivity activity;
    final AlertDialog dialog;

    DialogDismissListener(final RedeemACtivity activity, final AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
    }

}
