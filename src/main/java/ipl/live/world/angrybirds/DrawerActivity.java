/*
 * Serves as a home screen with a navigation drawer, a news list and an optional banner ad. Drawer
 * items start other screens, open the app's Play Store page or pass share text to a chooser, and
 * every choice then closes the drawer. Back first closes an open drawer and otherwise shows a quit
 * dialog with no cancel; its yes button ends the process. onCreate wires the toolbar toggle and
 * the news fragment. Only when a network is connected or connecting does it run AdLoader, which
 * reads the banner settings from SignInPrefs.
 */
package ipl.live.world.angrybirds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ipl.live.world.angrybirds.news.NewsFragment;

public class DrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Created in onCreate and read later by the share text and by AdLoader, so those rely on
     * onCreate having run.
     */
    private SignInPrefs settings;
    /**
     * Created in onCreate but added to adsLayout only when AdLoader finds a banner code and a top
     * value of "0".
     */
    private AdView adView;
    private LinearLayout adsLayout;

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()){
            // Label order is irrelevant: default matches only ids not listed, even though it sits
            // before nav_share.
            case R.id.nav_play:
                startActivity(new Intent(DrawerActivity.this, PhaseActvity.class));
                break;
            case R.id.nav_earning:
                startActivity(new Intent(DrawerActivity.this, MyEarnActivity.class));
                break;
            case R.id.nav_history:
                startActivity(new Intent(DrawerActivity.this, TransactionHistory.class));
                break;
            case R.id.nav_redeem:
                startActivity(new Intent(DrawerActivity.this, RedeemACtivity.class));
                break;
            case R.id.nav_rate:
                // Opens the Play Store page for this package through ACTION_VIEW and leaves the
                // choice of handler to the system.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                break;
            default:
                break;
            case R.id.nav_share:
                // The referral code comes from key "referral1" in settings.prefs and is an empty
                // string when missing; the store link is appended after the text.
                String shareBody = "You have been invited to use "+getString(R.string.app_name)+"  \n" +
                        " i love using "+getString(R.string.app_name)+" Your Referal code is:  "+settings.prefs.getString("referral1","")+" .You should try it here:";
                final Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, shareBody+"https://play.google.com/store/apps/details?id="+getPackageName());
                startActivity(Intent.createChooser(share, "Share link!"));
                break;
        }

        // Runs after every case, including default; returning true lets NavigationView show the
        // item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first; only a closed drawer leads to the quit
        // dialog.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            LayoutInflater factory = getLayoutInflater();
            // Inflated with no parent, so the dialog gets its buttons from this view, and both are
            // looked up before the dialog is built.
            View dialogLayout = factory.inflate(R.layout.backpress_confirmation, null);
            Button yesbtn=(Button)dialogLayout.findViewById(R.id.btnyes);

            Button btnno=(Button)dialogLayout.findViewById(R.id.btnno);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setView(dialogLayout);
            // Back and outside touches cannot dismiss the dialog, leaving only its two buttons.
            builder.setCancelable(false);
            final AlertDialog alertDialog = builder.create();

            alertDialog.show();
            btnno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            // Yes ends the app through ExitClickListener; no only dismisses the dialog.
            yesbtn.setOnClickListener(new ExitClickListener());

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to the drawer so the toolbar icon follows drawer opening and closing.
        drawer.addDrawerListener(toggle);
        // bring the toggle indicator in line with the drawer's current state
        toggle.syncState();

        // Must be set before AdLoader starts, because onPostExecute reads the banner code and
        // position from it.
        settings = new SignInPrefs(DrawerActivity.this);
        adsLayout= (LinearLayout)findViewById(R.id.Adslayout);
        adView = new AdView(this);
        final ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A null NetworkInfo means no active network. A network still connecting counts as
        // connected, so AdLoader may run before data flows.
        final boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (isConnected) {
            new AdLoader().execute();
        }

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A new NewsFragment is added to news_container on each onCreate.
        NewsFragment f = new NewsFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.news_container, f).commit();
    }

    /**
     * Its doInBackground returns an empty string without work; all ad handling happens in
     * onPostExecute on the main thread, where views may be changed.
     */
    private final class AdLoader extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String[] data) {
            return "";
        }

        // This runs in UI when background thread finishes
        @Override
        protected void onPostExecute(String result) {
            // An empty banner code skips the ad completely, and adsLayout stays empty.
            if (!settings.getBannerAdsCode().equalsIgnoreCase("")) {
                // Only a top value of "0" shows the banner; any other value leaves adsLayout
                // empty.
                if(settings.getTop().equalsIgnoreCase("0")) {

                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(settings.getBannerAdsCode());
                    AdRequest adRequest = new AdRequest.Builder().build();
                    if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
                        adView.loadAd(adRequest);
                    }
                    // The view is added only in this branch, after its size and unit id were set.
                    adsLayout.addView(adView);
                }
            }
        }

        // Runs in UI before background thread is called
        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Tied to the outer activity, which it finishes before calling System.exit(0).
     */
    final class ExitClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            DrawerActivity.this.finish();
            // Ends the whole process, not only this screen, so other activities in it go too.
            System.exit(0);

        }
    }
}
