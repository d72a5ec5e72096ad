package ipl.live.world.angrybirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import ipl.live.world.angrybirds.news.NewsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends ServerTest {

    @Test
    public void homeShowsTheNewsAsHtmlWithClickableLinks() throws Exception {
        final DrawerActivity home = Robolectric.setupActivity(DrawerActivity.class);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.news_container) instanceof NewsFragment);
        final ListView list = (ListView) home.findViewById(R.id.listnotification);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        final TextView first = (TextView) list.getAdapter().getView(0, null, list);
        assertTrue(first.getText().toString().startsWith("Welcome! Burst"));
        assertEquals(1, ((Spanned) first.getText()).getSpans(0, first.length(), StyleSpan.class).length);

        final TextView second = (TextView) list.getAdapter().getView(1, null, list);
        final URLSpan[] links = ((Spanned) second.getText()).getSpans(0, second.length(), URLSpan.class);
        assertEquals("https://example.com/rules", links[0].getURL());
        assertTrue(second.getMovementMethod() instanceof LinkMovementMethod);

        // the news view is made again, as on a return from the back stack: the items are listed once
        final Fragment news = home.getSupportFragmentManager().findFragmentById(R.id.news_container);
        home.getSupportFragmentManager().beginTransaction().detach(news).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(news).commitNow();
        final ListView again = (ListView) home.findViewById(R.id.listnotification);
        await(() -> again.getAdapter() != null);
        assertEquals(2, again.getAdapter().getCount());
    }

    @Test
    public void drawerItemsOpenTheirScreensRateAndShare() throws Exception {
        logInNewUser("9000000021");
        final DrawerActivity home = Robolectric.setupActivity(DrawerActivity.class);
        final Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        final int[] items = {R.id.nav_play, R.id.nav_earning, R.id.nav_history, R.id.nav_redeem};
        final Class<?>[] screens = {PhaseActvity.class, MyEarnActivity.class, TransactionHistory.class, RedeemACtivity.class};
        for (int k = 0; k < items.length; k++) {
            home.onNavigationItemSelected(menu.findItem(items[k]));
            assertEquals(screens[k].getName(), nextStarted(home).getComponent().getClassName());
        }

        home.onNavigationItemSelected(menu.findItem(R.id.nav_rate));
        final Intent rate = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ipl.live.world.angrybirds", rate.getDataString());

        home.onNavigationItemSelected(menu.findItem(R.id.nav_share));
        final Intent share = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        final String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Your Referal code is:  9000000021 ."));
        assertTrue(text, text.endsWith("here:https://play.google.com/store/apps/details?id=ipl.live.world.angrybirds"));
    }

    @Test
    public void backGoesToAnOpenDrawerFirstThenAsksBeforeExit() {
        final DrawerActivity home = Robolectric.setupActivity(DrawerActivity.class);
        final DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        drawer.closeDrawer(GravityCompat.START, false);
        home.onBackPressed();
        final AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btnno).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
    }
}
