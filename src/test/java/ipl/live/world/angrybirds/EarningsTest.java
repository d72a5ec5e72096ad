/*
 * Drives the earnings, redeem, history and banner screens against ServerTest's server. Each test
 * logs in a fresh user, sets up server state directly through AppUtil.post, opens a screen with
 * Robolectric, and uses await until the screen's background request has filled its views.
 */
package ipl.live.world.angrybirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import ipl.live.world.angrybirds.Model.AppUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EarningsTest extends ServerTest {

    private static void earn(SignInPrefs session) throws Exception {
        // One operation post with setting_id "1". The asserts below read consistently as one such
        // call adding 10 to the balance.
        AppUtil.post(AppUtil.operation, new JSONObject().put(AppUtil.userid, session.getUid()).put(AppUtil.setting_id, "1"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the redeem answer dialog, once one is showing. */
    private static String awaitAnswer() throws Exception {
        // Waits for both the dialog and its txtresponce view, because the latest dialog may be a
        // different one that lacks that view.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtresponce) != null);
        final AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        final String text = ((TextView) answer.findViewById(R.id.txtresponce)).getText().toString();
        // Pressing OK must close the dialog.
        answer.findViewById(R.id.btnok).performClick();
        assertFalse(answer.isShowing());
        // Clears the record so the next awaitAnswer waits for a new dialog instead of finding this
        // one.
        ShadowAlertDialog.reset();
        return text;
    }

    @Test
    public void myEarningsShowReferralCurrentAndPaidAmounts() throws Exception {
        final SignInPrefs session = logInNewUser("9000000031");
        // Registers Bob with the logged-in user's number as referrer, which gives that user the 5
        // referral points asserted below.
        AppUtil.post(AppUtil.registration, new JSONObject().put(AppUtil.txtnumber, "9000000032").put(AppUtil.txtpass, "x")
                .put(AppUtil.txtname, "Bob").put(AppUtil.ref_number_from, "9000000031"));
        earn(session);
        AppUtil.post(AppUtil.recharge_request, new JSONObject().put(AppUtil.userid, session.getUid()).put(AppUtil.amount, "4"));

        final MyEarnActivity earnings = Robolectric.setupActivity(MyEarnActivity.class);
        // txtused having text is taken as the sign that the earnings request has answered.
        await(() -> text(earnings, R.id.txtused).length() > 0);
        assertEquals("5", text(earnings, R.id.txt_referealpoint));
        // 5 referral points plus 10 earned minus 4 requested gives the 11 shown.
        assertEquals("11", text(earnings, R.id.txttotalearn));
        assertEquals("4", text(earnings, R.id.txtused));
    }

    @Test
    public void redeemSendsTheAmountAndShowsTheServersAnswer() throws Exception {
        earn(logInNewUser("9000000041"));
        final RedeemACtivity redeem = Robolectric.setupActivity(RedeemACtivity.class);
        assertEquals("9000000041", text(redeem, R.id.txtno));

        redeem.findViewById(R.id.btnsubmit).performClick();
        // An empty amount is refused with a toast rather than the answer dialog.
        assertEquals("Please Enter Amount", ShadowToast.getTextOfLatestToast());

        type(redeem, R.id.e_t_amount, "4");
        redeem.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Request for 4 received, status pending", awaitAnswer());
        // The amount field is cleared after an accepted request.
        assertEquals("", text(redeem, R.id.e_t_amount));

        type(redeem, R.id.e_t_amount, "7");
        redeem.findViewById(R.id.btnsubmit).performClick();
        // 10 earned minus the 4 already requested leaves 6, so 7 is refused.
        assertEquals("Amount is more than your balance", awaitAnswer());

        // With the server stopped the request fails, and the screen reports that with a toast
        // instead of the answer dialog.
        stopServer();
        type(redeem, R.id.e_t_amount, "1");
        redeem.findViewById(R.id.btnsubmit).performClick();
        await(() -> "Request failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void historyListsTheRedeemRequests() throws Exception {
        final SignInPrefs session = logInNewUser("9000000051");
        earn(session);
        AppUtil.post(AppUtil.recharge_request, new JSONObject().put(AppUtil.userid, session.getUid()).put(AppUtil.method, "1")
                .put(AppUtil.contact, "9000000051").put(AppUtil.amount, "6"));

        final TransactionHistory history = Robolectric.setupActivity(TransactionHistory.class);
        final ListView list = (ListView) history.findViewById(R.id.listhistory);
        await(() -> list.getAdapter() != null);
        // The single recharge_request is the only row; the earn call adds none.
        assertEquals(1, list.getAdapter().getCount());
        // Passing a null convertView exercises HistoryAdapter's inflate path.
        final View row = list.getAdapter().getView(0, null, list);
        assertEquals("9000000051", ((TextView) row.findViewById(R.id.txtcontact)).getText().toString());
        assertEquals("6", ((TextView) row.findViewById(R.id.txtamount)).getText().toString());
        assertEquals("pending", ((TextView) row.findViewById(R.id.txtstatus)).getText().toString());
        assertEquals("Ann", ((TextView) row.findViewById(R.id.txtname)).getText().toString());
    }

    @Test
    public void bannersShowOnlyWithACodeStoredAndTopZero() throws Exception {
        final SignInPrefs session = logInNewUser("9000000061");
        final DrawerActivity home = Robolectric.setupActivity(DrawerActivity.class);
        // With the settings stored at login, each screen puts exactly one AdView into Adslayout.
        await(() -> ((LinearLayout) home.findViewById(R.id.Adslayout)).getChildCount() == 1);
        assertTrue(((LinearLayout) home.findViewById(R.id.Adslayout)).getChildAt(0) instanceof AdView);
        assertEquals(1, ((LinearLayout) Robolectric.setupActivity(MyEarnActivity.class).findViewById(R.id.Adslayout)).getChildCount());
        assertEquals(1, ((LinearLayout) Robolectric.setupActivity(RedeemACtivity.class).findViewById(R.id.Adslayout)).getChildCount());

        // Writes top directly into the preferences; with top "1", all three screens must show no
        // banner.
        session.editor.putString("top", "1").commit();
        final DrawerActivity noAds = Robolectric.setupActivity(DrawerActivity.class);
        // the ad check runs before the news load, on the same serial executor
        await(() -> ((ListView) noAds.findViewById(R.id.listnotification)).getAdapter() != null);
        assertEquals(0, ((LinearLayout) noAds.findViewById(R.id.Adslayout)).getChildCount());
        assertEquals(0, ((LinearLayout) Robolectric.setupActivity(MyEarnActivity.class).findViewById(R.id.Adslayout)).getChildCount());
        assertEquals(0, ((LinearLayout) Robolectric.setupActivity(RedeemACtivity.class).findViewById(R.id.Adslayout)).getChildCount());
    }
}
