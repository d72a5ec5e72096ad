/*
 * Runs a tile-cracking screen with twenty small tiles, ten red and ten white. Tapping a tile while
 * online swaps its covered image for a revealed one, records a done flag, plays a crack sound and
 * may request an interstitial ad. Once every flag is set, the big tile can be opened, which may
 * load a second interstitial whose listener decides what follows when that ad closes. If the ad
 * took the user out of the app, adLeftApp is set and BalloonIntentService starts; on close,
 * installRequested chooses between posting a submission with SubmitTask and showing a rejection
 * dialog. A successful submission stores the level through Phase2Levelinfo and leads to
 * Challenge2Activity, while every ad step is gated on a non-empty inner ad code and getTop()
 * returning "0".
 */
package ipl.live.world.angrybirds;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import ipl.live.world.angrybirds.Model.AppUtil;
import ipl.live.world.angrybirds.Model.Phase2Levelinfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself in onCreate as the click listener for all twenty small tiles and both big-tile
 * views, so a single onClick switch on the view ID handles every tap on the screen.
 */
public class Phase2Activity extends AppCompatActivity implements OnClickListener {
    /**
     * Static and volatile, so one value is shared by every instance and a write from any thread is
     * seen by onAdClosed. onAdClosed clears it once a submission has started, and a failed
     * submission sets it again.
     */
    public static volatile boolean installRequested = false;
    /**
     * Stays null until onAdLeftApplication sets it to "yes". onAdClosed only compares it with
     * null, and nothing in this class resets it, so once it is set every later close of the puzzle
     * ad takes the left-app branch.
     */
    String adLeftApp;
    /**
     * Null until AdUnitTask.onPostExecute copies the inner ad code into it. requestInterstitialAd
     * and the big tile's ad path both check it against null, so taps made before that point, or
     * after an offline start, load no ad.
     */
    private String adUnitId;
    private AdView bannerAd;
    private LinearLayout adsLayout;
    /**
     * Interstitial requested when the big tile opens; InterstitialAdListener is attached to it on
     * each opening and decides what follows its close.
     */
    private InterstitialAd puzzleInterstitialAd;
    /**
     * Interstitial requested on each small-tile tap; AdUnitLoadListener, attached by AdUnitTask,
     * shows it as soon as it loads.
     */
    private InterstitialAd preloadInterstitialAd;
    /**
     * Set true when the big tile opens and on a close with no app exit; set false when a
     * submission is rejected or its reply cannot be read.
     */
    boolean bigPuzzleOpen = false;
    private SignInPrefs settings;
    private Phase2Levelinfo levelInfo;
    /**
     * One done flag per small tile, set true by an online tap and never set back to false here;
     * the big_white case needs all twenty to be true.
     */
    boolean redTile8Done = false;
    boolean redTile5Done = false;
    boolean redTile4Done = false;
    boolean redTile9Done = false;
    boolean redTile1Done = false;
    boolean redTile7Done = false;
    boolean redTile6Done = false;
    boolean redTile10Done = false;
    boolean redTile3Done = false;
    boolean redTile2Done = false;
    boolean whiteTile8Done = false;
    boolean whiteTile5Done = false;
    boolean whiteTile4Done = false;
    boolean whiteTile9Done = false;
    boolean whiteTile1Done = false;
    boolean whiteTile7Done = false;
    boolean whiteTile6Done = false;
    boolean whiteTile10Done = false;
    boolean whiteTile3Done = false;
    boolean whiteTile2Done = false;
    /**
     * Plays up to four streams at once on the music stream. It is created with the activity and
     * released in onDestroy, so playCrackSound has to run between those two points.
     */
    SoundPool sound = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    /**
     * A single dialog shared by both ad paths. It is created in onCreate, shown while an
     * interstitial loads, and dismissed by whichever listener receives the load result.
     */
    private ProgressDialog progressDialog;


    /**
     * The covered and revealed views of the big tile, kept so that one is visible at a time:
     * opening it shows the revealed view, while an ad failure, a close with no app exit, or a
     * failed submission brings the covered view back.
     */
    private ImageView bigWhiteImage;
    private ImageView bigWhiteRevealed;

    /**
     * Covered small tiles; a tap hides the tapped one, and because a GONE view takes no clicks,
     * each tile can be cracked only once.
     */
    private ImageView whiteIcon1;
    private ImageView whiteIcon2;
    private ImageView whiteIcon3;
    private ImageView whiteIcon4;
    private ImageView whiteIcon5;
    private ImageView whiteIcon6;
    private ImageView whiteIcon7;
    private ImageView whiteIcon8;
    private ImageView whiteIcon9;
    private ImageView whiteIcon10;

    private ImageView redIcon1;
    private ImageView redIcon2;
    private ImageView redIcon3;
    private ImageView redIcon4;
    private ImageView redIcon5;
    private ImageView redIcon6;
    private ImageView redIcon7;
    private ImageView redIcon8;
    private ImageView redIcon9;
    private ImageView redIcon10;

    /**
     * Revealed small tiles, made visible by taps and never hidden again in this class.
     */
    private ImageView whiteRevealed1;
    private ImageView whiteRevealed2;
    private ImageView whiteRevealed3;
    private ImageView whiteRevealed4;
    private ImageView whiteRevealed5;
    private ImageView whiteRevealed6;
    private ImageView whiteRevealed7;
    private ImageView whiteRevealed8;
    private ImageView whiteRevealed9;
    private ImageView whiteRevealed10;
    private ImageView redRevealed1;
    private ImageView redRevealed2;
    private ImageView redRevealed3;
    private ImageView redRevealed4;
    private ImageView redRevealed5;
    private ImageView redRevealed6;
    private ImageView redRevealed7;
    private ImageView redRevealed8;
    private ImageView redRevealed9;
    private ImageView redRevealed10;
    /**
     * The Success field of the latest submission reply, compared with "true" while ignoring case.
     */
    private String submitResult;

    /**
     * Loads the crack sample on every call and plays it only from the load-complete callback,
     * because SoundPool cannot play a sample until its load has finished. It plays at full volume
     * on both channels, with priority 1, no loop and normal rate.
     */
    private void playCrackSound() {
    	final int soundId = sound.load(this, R.raw.cracksound, 1);
        sound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool sound,
                        int sampleId, int status) {
                    sound.play(soundId, 1, 1, 1, 0, 1);
                }
            });
    }

    /**
     * Only loads an ad when an inner ad code is set, getTop() is "0" and the ad unit ID was set.
     * The progress dialog shown here is not cancelable. AdUnitLoadListener dismisses it when the
     * preloaded ad loads or fails to.
     */
    private void requestInterstitialAd() {
        // Calls equalsIgnoreCase on the stored code itself, so this needs getInnerAdsCode1() to
        // return a non-null string.
        if (!settings.getInnerAdsCode1().equalsIgnoreCase( ""))
        {
        	if(settings.getTop().equalsIgnoreCase("0") && adUnitId != null){

        AdRequest adRequest = new AdRequest.Builder().build();
        // Only starts the load; showing the ad is left to AdUnitLoadListener.onAdLoaded.
        preloadInterstitialAd.loadAd(adRequest);
        // A second tap during a load finds the dialog already showing and leaves it as it is.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setTitle("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        }
        }
    }


    /**
     * Counts a network that is still connecting as online, and returns false when no network is
     * active, since getActiveNetworkInfo then returns null. Every tile tap and every ad-close
     * branch is gated on this check.
     */
    public final boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Replaces the default back action with a confirmation dialog the user cannot cancel: No only
     * closes the dialog, and Yes starts Challenge2Activity without calling finish on this
     * activity.
     */
    @Override

    public void onBackPressed() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.backpress_confirmation, null);
        Button noBtn = (Button) dialogLayout.findViewById(R.id.btnno);
        Button yesBtn = (Button) dialogLayout.findViewById(R.id.btnyes);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        // The dialog is created before the button handlers because they close over it; the buttons
        // belong to the inflated layout, so their handlers still work after show().
        final AlertDialog dialog = builder.create();
        dialog.show();
        noBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }

        });

        yesBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(Phase2Activity.this, Challenge2Activity.class));
                dialog.dismiss();
            }

        });
    }

    @Override
    public void onClick (View view) {

        // All twenty small-tile cases share one shape. Online, the covered icon is hidden, the
        // revealed one shown, the flag set, an ad requested and the sound played. Offline, only a
        // toast appears and the tile stays covered, so it can be tapped again later.
        switch (view.getId()) {
            case R.id.img_red1:

                // Checked before any state changes, so an offline tap leaves the flag false and
                // keeps the big tile locked.
                if (isOnline()) {
                    redIcon1.setVisibility(View.GONE);
                    redRevealed1.setVisibility(View.VISIBLE);
                    redTile1Done = true;
                    // An ad is requested on every tile, so a full round can request up to twenty
                    // preload ads.
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;

            case R.id.img_red2:

                if (isOnline()) {
                    redIcon2.setVisibility(View.GONE);
                    redRevealed2.setVisibility(View.VISIBLE);
                    redTile2Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;

            case R.id.img_red3:

                if (isOnline()) {
                    redIcon3.setVisibility(View.GONE);
                    redRevealed3.setVisibility(View.VISIBLE);
                    redTile3Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;
            case R.id.img_red4:

                if (isOnline()) {
                    redIcon4.setVisibility(View.GONE);
                    redRevealed4.setVisibility(View.VISIBLE);
                    redTile4Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;
            case R.id.img_red5:

                if (isOnline()) {
                    redIcon5.setVisibility(View.GONE);
                    redRevealed5.setVisibility(View.VISIBLE);
                    redTile5Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;
            case R.id.img_red6:

                if (isOnline()) {
                    redIcon6.setVisibility(View.GONE);
                    redRevealed6.setVisibility(View.VISIBLE);
                    redTile6Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;
            case R.id.img_red7:

                if (isOnline()) {
                    redIcon7.setVisibility(View.GONE);
                    redRevealed7.setVisibility(View.VISIBLE);
                    redTile7Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;
            case R.id.img_red8:

                if (isOnline()) {
                    redIcon8.setVisibility(View.GONE);
                    redRevealed8.setVisibility(View.VISIBLE);
                    redTile8Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;
            case R.id.img_red9:

                if (isOnline()) {
                    redIcon9.setVisibility(View.GONE);
                    redRevealed9.setVisibility(View.VISIBLE);
                    redTile9Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;
            case R.id.img_red10:

                if (isOnline()) {
                    redIcon10.setVisibility(View.GONE);
                    redRevealed10.setVisibility(View.VISIBLE);
                    redTile10Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;
            // White tiles follow the red pattern exactly; their flags are separate, so all ten of
            // each colour must be cracked.
            case R.id.img_white1:

                if (isOnline()) {
                    whiteIcon1.setVisibility(View.GONE);
                    whiteRevealed1.setVisibility(View.VISIBLE);
                    whiteTile1Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;
            case R.id.img_white2:

                if (isOnline()) {
                    whiteIcon2.setVisibility(View.GONE);
                    whiteRevealed2.setVisibility(View.VISIBLE);
                    whiteTile2Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;

            case R.id.img_white3:

                if (isOnline()) {
                    whiteIcon3.setVisibility(View.GONE);
                    whiteRevealed3.setVisibility(View.VISIBLE);
                    whiteTile3Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;
            case R.id.img_white4:

                if (isOnline()) {
                    whiteIcon4.setVisibility(View.GONE);
                    whiteRevealed4.setVisibility(View.VISIBLE);
                    whiteTile4Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;
            case R.id.img_white5:

                if (isOnline()) {
                    whiteIcon5.setVisibility(View.GONE);
                    whiteRevealed5.setVisibility(View.VISIBLE);
                    whiteTile5Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;
            case R.id.img_white6:

                if (isOnline()) {
                    whiteIcon6.setVisibility(View.GONE);
                    whiteRevealed6.setVisibility(View.VISIBLE);
                    whiteTile6Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;
            case R.id.img_white7:

                if (isOnline()) {
                    whiteIcon7.setVisibility(View.GONE);
                    whiteRevealed7.setVisibility(View.VISIBLE);
                    whiteTile7Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;
            case R.id.img_white8:

                if (isOnline()) {
                    whiteIcon8.setVisibility(View.GONE);
                    whiteRevealed8.setVisibility(View.VISIBLE);
                    whiteTile8Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;
            case R.id.img_white9:

                if (isOnline()) {
                    whiteIcon9.setVisibility(View.GONE);
                    whiteRevealed9.setVisibility(View.VISIBLE);
                    whiteTile9Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;

            case R.id.img_white10:

                if (isOnline()) {
                    whiteIcon10.setVisibility(View.GONE);
                    whiteRevealed10.setVisibility(View.VISIBLE);
                    whiteTile10Done = true;
                    requestInterstitialAd();
                    playCrackSound();
                } else {
                    Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG)
                         .show();
                }

                break;

            case R.id.big_white:

                // the big tile opens only once all twenty small tiles are cracked
                if (redTile1Done && redTile2Done && redTile3Done && redTile4Done && redTile5Done && redTile6Done
                        && redTile7Done && redTile8Done && redTile9Done && redTile10Done && whiteTile1Done
                        && whiteTile2Done && whiteTile3Done && whiteTile4Done && whiteTile5Done && whiteTile6Done &&
                        whiteTile7Done && whiteTile8Done && whiteTile9Done && whiteTile10Done) {
                    // The big tile opens before the ad gate is checked, so it is revealed even
                    // when no ad is configured; in that case no listener is attached, and nothing
                    // here covers it again.
                    bigWhiteImage.setVisibility(View.GONE);
                    bigWhiteRevealed.setVisibility(View.VISIBLE);
                    if (!settings.getInnerAdsCode1().equalsIgnoreCase( ""))
                    {
                    	if(settings.getTop().equalsIgnoreCase("0") && adUnitId != null){

                    // The dialog appears before the load starts; InterstitialAdListener dismisses
                    // it on load or on failure.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.setMessage("Please Wait");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }

                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The listener that shows this ad is attached a few lines below, after loadAd,
                    // which works because load results come back through a later callback rather
                    // than during this call.
                    puzzleInterstitialAd.loadAd(adRequest);
                    }}
                    // Set whether or not an ad was requested.
                    bigPuzzleOpen = true;

                    playCrackSound();
                    // Repeats the same three-part gate as the load above, so a listener is
                    // attached exactly when a load was started; each opening attaches a fresh
                    // InterstitialAdListener in place of the earlier one.
                    if (adUnitId != null && !settings.getInnerAdsCode1().equalsIgnoreCase( ""))
                    {
                    	if(settings.getTop().equalsIgnoreCase("0")){
                    puzzleInterstitialAd.setAdListener(new InterstitialAdListener());
                    	}
                    }
                }

                break;

            // Taps on the revealed big tile are received but do nothing.
            case R.id.big_whiteb:

                break;
        }

    }

    /**
     * Wires the screen in a fixed order: toolbar, preference and level stores, dialog, banner,
     * then the ad-unit task, both interstitials, the view lookups and the click listeners. Taps
     * cannot arrive until onCreate returns, so finding the views and setting listeners late is
     * enough.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phase2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar has just been called;
        // the resulting up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settings = new SignInPrefs(this);
        // Provides the editor that SubmitTask uses to store the cleared level.
        levelInfo = new Phase2Levelinfo(this);
        progressDialog = new ProgressDialog(this);


         adsLayout = (LinearLayout)findViewById(R.id.Adslayout);

        // The banner is built only when a banner code is stored and getTop() is "0"; otherwise
        // adsLayout stays empty and bannerAd stays null.
        if (!settings.getBannerAdsCode1().equalsIgnoreCase( ""))
        {
        	if(settings.getTop().equalsIgnoreCase("0")){

       bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId(settings.getBannerAdsCode1());


        AdRequest request = new AdRequest.Builder()
                .build();


        // Both values were set just above, so this condition holds and a banner, once built,
        // always loads.
        if (bannerAd.getAdSize() != null || bannerAd.getAdUnitId() != null) {
            bannerAd.loadAd(request);
        }

        // Added to the layout right after loadAd; the banner fills in when its load finishes.
        adsLayout.addView(bannerAd);
    }}
        // AdUnitTask runs before the interstitial objects below are created, which works because
        // its onPostExecute runs on the main thread only after onCreate has returned, so
        // preloadInterstitialAd and puzzleInterstitialAd already exist by then. Offline, the task
        // is skipped, no ad unit ID is set, no ad is loaded and no listener is attached.
        if (isOnline()) {
            new AdUnitTask().execute();
        } else {
            Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
        }



        // Both are created with no ad unit and no listener. AdUnitTask later gives both the same
        // unit ID, and only preloadInterstitialAd receives a listener there.
        preloadInterstitialAd = new InterstitialAd(this);
        puzzleInterstitialAd = new InterstitialAd(this);
        bigWhiteImage = (ImageView) findViewById(R.id.big_white);
        bigWhiteRevealed = (ImageView) findViewById(R.id.big_whiteb);

        redIcon1 = (ImageView) findViewById(R.id.img_red1);
        redIcon2 = (ImageView) findViewById(R.id.img_red2);
        redIcon3 = (ImageView) findViewById(R.id.img_red3);
        redIcon4 = (ImageView) findViewById(R.id.img_red4);
        redIcon5 = (ImageView) findViewById(R.id.img_red5);
        redIcon6 = (ImageView) findViewById(R.id.img_red6);
        redIcon7 = (ImageView) findViewById(R.id.img_red7);
        redIcon8 = (ImageView) findViewById(R.id.img_red8);
        redIcon9 = (ImageView) findViewById(R.id.img_red9);
        redIcon10 = (ImageView) findViewById(R.id.img_red10);

        whiteIcon1 = (ImageView) findViewById(R.id.img_white1);
        whiteIcon2 = (ImageView) findViewById(R.id.img_white2);
        whiteIcon3 = (ImageView) findViewById(R.id.img_white3);
        whiteIcon4 = (ImageView) findViewById(R.id.img_white4);
        whiteIcon5 = (ImageView) findViewById(R.id.img_white5);
        whiteIcon6 = (ImageView) findViewById(R.id.img_white6);
        whiteIcon7 = (ImageView) findViewById(R.id.img_white7);
        whiteIcon8 = (ImageView) findViewById(R.id.img_white8);
        whiteIcon9 = (ImageView) findViewById(R.id.img_white9);
        whiteIcon10 = (ImageView) findViewById(R.id.img_white10);


        redRevealed1 = (ImageView) findViewById(R.id.img_redb1);
        redRevealed2 = (ImageView) findViewById(R.id.img_redb2);
        redRevealed3 = (ImageView) findViewById(R.id.img_redb3);
        redRevealed4 = (ImageView) findViewById(R.id.img_redb4);
        redRevealed5 = (ImageView) findViewById(R.id.img_redb5);
        redRevealed6 = (ImageView) findViewById(R.id.img_redb6);
        redRevealed7 = (ImageView) findViewById(R.id.img_redb7);
        redRevealed8 = (ImageView) findViewById(R.id.img_redb8);
        redRevealed9 = (ImageView) findViewById(R.id.img_redb9);
        redRevealed10 = (ImageView) findViewById(R.id.img_redb10);


        whiteRevealed1 = (ImageView) findViewById(R.id.img_whiteb1);
        whiteRevealed2 = (ImageView) findViewById(R.id.img_whiteb2);
        whiteRevealed3 = (ImageView) findViewById(R.id.img_whiteb3);
        whiteRevealed4 = (ImageView) findViewById(R.id.img_whiteb4);
        whiteRevealed5 = (ImageView) findViewById(R.id.img_whiteb5);
        whiteRevealed6 = (ImageView) findViewById(R.id.img_whiteb6);
        whiteRevealed7 = (ImageView) findViewById(R.id.img_whiteb7);
        whiteRevealed8 = (ImageView) findViewById(R.id.img_whiteb8);
        whiteRevealed9 = (ImageView) findViewById(R.id.img_whiteb9);
        whiteRevealed10 = (ImageView) findViewById(R.id.img_whiteb10);

        // Every tile reports to this activity's onClick, which tells the tiles apart by view ID.
        redIcon1.setOnClickListener(this);
        redIcon2.setOnClickListener(this);
        redIcon3.setOnClickListener(this);
        redIcon4.setOnClickListener(this);
        redIcon5.setOnClickListener(this);
        redIcon6.setOnClickListener(this);
        redIcon7.setOnClickListener(this);
        redIcon8.setOnClickListener(this);
        redIcon9.setOnClickListener(this);
        redIcon10.setOnClickListener(this);


        whiteIcon1.setOnClickListener(this);
        whiteIcon2.setOnClickListener(this);
        whiteIcon3.setOnClickListener(this);
        whiteIcon4.setOnClickListener(this);
        whiteIcon5.setOnClickListener(this);
        whiteIcon6.setOnClickListener(this);
        whiteIcon7.setOnClickListener(this);
        whiteIcon8.setOnClickListener(this);
        whiteIcon9.setOnClickListener(this);
        whiteIcon10.setOnClickListener(this);


        bigWhiteImage.setOnClickListener(this);
        bigWhiteRevealed.setOnClickListener(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pool and its samples; a crack sound requested after this point would use a
        // released pool.
        sound.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled. It finishes this activity, unlike the back
        // button, which asks first and then starts Challenge2Activity.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }


    /**
     * Reacts to the puzzle ad's callbacks: it shows the ad on load, uncovers the tile again on
     * failure, and on close branches on adLeftApp and installRequested.
     */
    final class InterstitialAdListener extends AdListener {
        @Override
        public void onAdClosed() {

            // No ad click has left the app, so the big tile is covered again. Example: open the
            // tile, watch the ad and close it without clicking; the covered tile returns with all
            // twenty flags still true, so one tap reopens it and requests another puzzle ad.
            if (adLeftApp == null) {
                bigWhiteImage.setVisibility(View.VISIBLE);
                bigWhiteRevealed.setVisibility(View.GONE);
                bigPuzzleOpen = true;

            } else {

                // The user left the app and an install was requested. Online, the submission
                // starts and the service stops; offline, only a toast appears and installRequested
                // stays true, so the next close can try again.
                if (installRequested) {

                    if (isOnline()) {
                        Toast.makeText(Phase2Activity.this, "App inst Done", Toast.LENGTH_LONG).show();
                        new SubmitTask().execute();
                        // The service started in onAdLeftApplication is stopped on both online
                        // branches but left running when offline.
                        stopService(new Intent(Phase2Activity.this, BalloonIntentService.class));
                        installRequested = false;
                    } else {
                        Toast.makeText(Phase2Activity.this, "No internet connection", Toast.LENGTH_LONG).show();
                    }
                } else {

                    // The user left the app with no install request: the service stops, and a
                    // dialog the user cannot cancel sends them to Challenge2Activity once OK is
                    // tapped.
                    if (isOnline()) {
                        stopService(new Intent(Phase2Activity.this, BalloonIntentService.class));
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogLayout = inflater.inflate(R.layout.reject_ballondialog, null);
                        Button okBtn = (Button) dialogLayout.findViewById(R.id.btnok);
                        AlertDialog.Builder builder = new AlertDialog.Builder(Phase2Activity.this);
                        builder.setView(dialogLayout);
                        builder.setCancelable(false);
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        okBtn.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                startActivity(new Intent(Phase2Activity.this, Challenge2Activity.class));
                            }

                        });

                    } else {
                        Toast.makeText(Phase2Activity.this, "No internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }

        }

        @Override
        public void onAdLeftApplication() {
            // Any non-null value makes every later onAdClosed take the left-app branch; the
            // service starts as soon as the ad sends the user out.
            adLeftApp = "yes";
            startService(new Intent(Phase2Activity.this, BalloonIntentService.class));

        }

        @Override
        public void onAdLoaded() {
            // The same gate as the big-tile path, so the ad is only shown under the settings that
            // loaded it.
            if (!settings.getInnerAdsCode1().equalsIgnoreCase( ""))
            {
            	if(settings.getTop().equalsIgnoreCase("0")){

            // isLoaded is checked again before show(); if it reports false, the dialog stays up.
            if (puzzleInterstitialAd.isLoaded()) {
                puzzleInterstitialAd.show();
                progressDialog.dismiss();
            }}
        }}

        /**
         * No ad to show: the dialog goes and the big tile is covered again so it can be reopened.
         */
        @Override
        public void onAdFailedToLoad(int errorCode) {
            progressDialog.dismiss();
            bigWhiteImage.setVisibility(View.VISIBLE);
            bigWhiteRevealed.setVisibility(View.GONE);
        }
    }

    /**
     * Its background step does no work and returns an empty string; the task only defers reading
     * the stored inner ad code to onPostExecute, which runs on the main thread.
     */
    private final class AdUnitTask extends AsyncTask<String, String, Object> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(String... params) {
            return "";
        }

        @Override
        protected void onPostExecute(Object obj) {
            if (!settings.getInnerAdsCode1().equalsIgnoreCase( ""))
            {
            	if(settings.getTop().equalsIgnoreCase("0")){

            // The inner code is non-empty in this branch, so adUnitId becomes non-null and the
            // null check below always passes here.
            adUnitId = settings.getInnerAdsCode1();

            preloadInterstitialAd.setAdUnitId(adUnitId);
            // Both interstitials share this single unit ID.
            puzzleInterstitialAd.setAdUnitId(adUnitId);

            if (adUnitId != null) {
                // Only the preload ad gets its listener here; the puzzle ad's listener is attached
                // each time the big tile opens.
                preloadInterstitialAd.setAdListener(new AdUnitLoadListener());
            }
        }
            }
        }

        /**
         * Shows the preloaded tile ad as soon as it is ready and clears the progress dialog that
         * requestInterstitialAd opened, also when the ad fails to load.
         */
        final class AdUnitLoadListener extends AdListener {
            @Override
            public void onAdLoaded() {
                if (preloadInterstitialAd.isLoaded()) {
                    preloadInterstitialAd.show();
                    progressDialog.dismiss();

                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Posts the claim in the background and handles the reply on the main thread. Success stores
     * the level and shows a dialog leading to Challenge2Activity; a rejection or an unreadable
     * reply covers the big tile again.
     */
    private final class SubmitTask extends AsyncTask<String, String, Object> {

        /**
         * Keeps the success dialog so its OK button can close it before moving on to
         * Challenge2Activity.
         */
        final class SubmitSuccessClickListener implements OnClickListener {
            private final AlertDialog dialog;

            SubmitSuccessClickListener(AlertDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                startActivity(new Intent(Phase2Activity.this, Challenge2Activity.class));
            }
        }

        /**
         * Never throws; each outcome is returned as a string. HTTP 200 gives the first line of the
         * reply, any other code gives "false : " followed by the code, and an exception gives
         * "Exception: " followed by its message, so only the first case can parse as JSON in
         * onPostExecute.
         */
        private String postSubmission() {
            String response = null;

            try {
                // The endpoint and field names come from AppUtil constants; setting_id and status
                // are fixed at "1", and names is empty.
                URL url = new URL(AppUtil.myUrs + AppUtil.operation);
                JSONObject params = new JSONObject();
                params.put(AppUtil.userid, settings.getUid());
                params.put(AppUtil.setting_id, "1");
                params.put(AppUtil.ads_id, settings.getBannerAdsId());
                params.put(AppUtil.status, "1");
                params.put(AppUtil.names, "");
                params.put(AppUtil.skey, AppUtil.mask);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Fifteen-second connect and read limits; a timeout throws and comes back as an
                // "Exception: " reply.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The request body is the string AppUtil.toQueryString builds from the JSON
                // object, not the JSON text itself.
                writer.write(AppUtil.toQueryString(params));
                writer.flush();
                // The writer is closed before getResponseCode, which completes the request and
                // waits for the reply.
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                // Any code other than 200 counts as failure, including other 2xx codes. Example:
                // 201 gives "false : 201", which is not JSON, so onPostExecute takes its catch
                // path.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    response = "false : " + responseCode;
                } else {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String temp;
                    // only the first line of the reply is read
                    StringBuffer stringBuffer = new StringBuffer("");
                    temp = br.readLine();
                    if (temp != null) {
                        stringBuffer.append(temp);
                    }
                    br.close();
                    response = stringBuffer.toString();
                }

            } catch (Exception e) {
                response = "Exception: " + e.getMessage();
            }

            return response;
        }

        @Override
        protected Object doInBackground(String... params) {
            // Runs off the main thread; the string it returns is handed to onPostExecute.
            return this.postSubmission();
        }

        @Override
        protected void onPostExecute(Object response) {

            // A reply that is not JSON, or lacks "Success", lands in the catch: the user is told, the
            // big tile is covered again and the install is kept for the next ad close.
            try {
                // The cast holds because postSubmission only returns strings, and each of its
                // branches assigns one.
                JSONObject jo = new JSONObject((String) response);
                submitResult = jo.getString("Success");


                // Compared while ignoring case, so "TRUE" also succeeds; any other value counts as
                // a rejection, and its Msg is shown.
                if (submitResult.equalsIgnoreCase("true")) {

                    // Stores AppUtil.phase2levlno under "phse2", and commit writes it
                    // synchronously before the dialog appears.
                    levelInfo.editor.putString("phse2", AppUtil.phase2levlno);
                    levelInfo.editor.commit();
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.succes_ifo, null);
                    Button submitBtn = (Button) dialogLayout.findViewById(R.id.btnok);
                    AlertDialog.Builder builder = new AlertDialog.Builder(Phase2Activity.this);
                    builder.setView(dialogLayout);
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    submitBtn.setOnClickListener(new SubmitSuccessClickListener(dialog));

                } else {

                    // A reply without Msg makes getString throw, which sends control to the catch
                    // below.
                    Toast.makeText(Phase2Activity.this, "" + jo.getString("Msg"), Toast.LENGTH_LONG).show();
                    bigWhiteImage.setVisibility(View.VISIBLE);
                    bigWhiteRevealed.setVisibility(View.GONE);
                    // Unlike the catch below, a rejection leaves installRequested as onAdClosed
                    // last set it.
                    bigPuzzleOpen = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(Phase2Activity.this, "Request failed, please try again", Toast.LENGTH_LONG).show();
                bigWhiteImage.setVisibility(View.VISIBLE);
                bigWhiteRevealed.setVisibility(View.GONE);
                bigPuzzleOpen = false;
                installRequested = true;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


}
