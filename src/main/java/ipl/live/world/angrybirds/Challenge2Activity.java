/*
 * Shows the six-level picker for phase 2 and sends a tap on a level to Phase2Activity. onCreate
 * reads the saved progress once from Phase2Levelinfo. For a stored value N from "1" to "6", it
 * reveals the levels up to N+1, hides their lock images, disables levels 1 to N and enables level
 * N+1. onClick passes the chosen level to the play screen through the static AppUtil.phase2levlno,
 * which is set just before each start.
 */
package ipl.live.world.angrybirds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import ipl.live.world.angrybirds.Model.AppUtil;
import ipl.live.world.angrybirds.Model.Phase2Levelinfo;

/**
 * Registers itself as the one click listener for all six level images, so onClick tells them apart
 * only by view id.
 */
public class Challenge2Activity extends AppCompatActivity implements View.OnClickListener{
    private ImageView levelOne;
    private ImageView levelTwo;
    private ImageView levelThree;
    private ImageView levelFour;
    private ImageView levelFive;
    private ImageView levelSix;
    /**
     * Lock overlays are kept only for levels two to five, and each is set to GONE once its level
     * is reached; no lock field exists for level one or level six.
     */
    private ImageView levelThreeLock;
    private ImageView levelTwoLock;
    private ImageView levelFourLock;
    private ImageView levelFiveLock;
    /**
     * Read only in onCreate, so progress saved while this screen is open shows only after the
     * activity is created again.
     */
    private Phase2Levelinfo levelInfo;

    @Override
    public void onBackPressed() {
        // Opens the phase picker without calling super, so this activity is not finished here.
        startActivity(new Intent(Challenge2Activity.this, PhaseActvity.class));

    }

    @Override
    public void onClick(View v) {
        // Each case stores the level as a string from "1" to "6" in AppUtil.phase2levlno and then
        // starts Phase2Activity, so the level travels through that static field, not the intent.
        // Case order is irrelevant, and R.id.level_foure is the level-four image.
        switch (v.getId()){
            case R.id.level_one:
                AppUtil.phase2levlno = "1";
                startActivity(new Intent(Challenge2Activity.this,Phase2Activity.class));
                break;
            case R.id.level_two:
                AppUtil.phase2levlno = "2";
                startActivity(new Intent(Challenge2Activity.this,Phase2Activity.class));
                break;
            case R.id.level_three:
                AppUtil.phase2levlno = "3";
                startActivity(new Intent(Challenge2Activity.this,Phase2Activity.class));
                break;
            case R.id.level_six:
                AppUtil.phase2levlno = "6";
                startActivity(new Intent(Challenge2Activity.this,Phase2Activity.class));
                break;
            case R.id.level_five:
                AppUtil.phase2levlno = "5";
                startActivity(new Intent(Challenge2Activity.this,Phase2Activity.class));
                break;
            case R.id.level_foure:
                AppUtil.phase2levlno = "4";
                startActivity(new Intent(Challenge2Activity.this,Phase2Activity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold every id looked up below; findViewById returns null for a missing
        // one, and the setOnClickListener calls would then throw.
        setContentView(R.layout.activity_challenge2);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar() is non-null only because setSupportActionBar ran just before; the
        // up arrow then arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        levelInfo =new Phase2Levelinfo(Challenge2Activity.this);
        levelOne = (ImageView)findViewById(R.id.level_one);
        levelTwo = (ImageView)findViewById(R.id.level_two);
        levelThree = (ImageView)findViewById(R.id.level_three);
        levelFour = (ImageView)findViewById(R.id.level_foure);
        levelFive = (ImageView)findViewById(R.id.level_five);
        levelSix = (ImageView)findViewById(R.id.level_six);
        levelTwoLock = (ImageView)findViewById(R.id.level_two_lock);
        levelThreeLock = (ImageView)findViewById(R.id.level_three_lock);
        levelFourLock = (ImageView)findViewById(R.id.level_four_lock);
        levelFiveLock = (ImageView)findViewById(R.id.level_five_lock);

        // All six images share this listener, but the enabled flags set below decide which ones
        // report taps, since a disabled view sends no clicks.
        levelOne.setOnClickListener(this);
        levelTwo.setOnClickListener(this);
        levelThree.setOnClickListener(this);
        levelFour.setOnClickListener(this);
        levelFive.setOnClickListener(this);
        levelSix.setOnClickListener(this);


        // Stored value N unlocks level N+1. For example, "2" shows levels two and three, hides
        // both locks, disables levels one and two, and enables only level three. getLevel() must
        // not return null, because equals is called on its result. Any value other than "1" to "6"
        // matches no branch and leaves the layout's own state.
        if(levelInfo.getLevel().equals("1")){
            levelOne.setEnabled(false);
            levelTwo.setEnabled(true);
            levelTwo.setVisibility(View.VISIBLE);
            levelTwoLock.setVisibility(View.GONE);
        }
        else if (levelInfo.getLevel().equals("2")){
            levelOne.setEnabled(false);
            levelTwo.setEnabled(false);
            levelThree.setEnabled(true);
            levelTwo.setVisibility(View.VISIBLE);
            levelThree.setVisibility(View.VISIBLE);
            levelThreeLock.setVisibility(View.GONE);
            levelTwoLock.setVisibility(View.GONE);
        }
        else if (levelInfo.getLevel().equals("3")){

            // Only one branch runs, so each later branch repeats all earlier reveals; for "3",
            // levels two to four appear and level four alone is enabled.
            levelTwo.setVisibility(View.VISIBLE);
            levelThree.setVisibility(View.VISIBLE);
            levelFour.setVisibility(View.VISIBLE);

            levelThreeLock.setVisibility(View.GONE);
            levelTwoLock.setVisibility(View.GONE);
            levelFourLock.setVisibility(View.GONE);

            levelOne.setEnabled(false);
            levelTwo.setEnabled(false);
            levelThree.setEnabled(false);
            levelFour.setEnabled(true);
        }
        else if (levelInfo.getLevel().equals("4")){
            levelTwo.setVisibility(View.VISIBLE);
            levelThree.setVisibility(View.VISIBLE);
            levelFour.setVisibility(View.VISIBLE);
            levelFive.setVisibility(View.VISIBLE);

            levelThreeLock.setVisibility(View.GONE);
            levelTwoLock.setVisibility(View.GONE);
            levelFourLock.setVisibility(View.GONE);
            levelFiveLock.setVisibility(View.GONE);

            levelOne.setEnabled(false);
            levelTwo.setEnabled(false);
            levelThree.setEnabled(false);
            levelFour.setEnabled(false);
            levelFive.setEnabled(true);

        }
        else if (levelInfo.getLevel().equals("5")){
            // Level six is revealed and enabled here; it has no lock image to hide.
            levelTwo.setVisibility(View.VISIBLE);
            levelThree.setVisibility(View.VISIBLE);
            levelFour.setVisibility(View.VISIBLE);
            levelFive.setVisibility(View.VISIBLE);
            levelSix.setVisibility(View.VISIBLE);

            levelThreeLock.setVisibility(View.GONE);
            levelTwoLock.setVisibility(View.GONE);
            levelFourLock.setVisibility(View.GONE);
            levelFiveLock.setVisibility(View.GONE);

            levelOne.setEnabled(false);
            levelTwo.setEnabled(false);
            levelThree.setEnabled(false);
            levelFour.setEnabled(false);
            levelFive.setEnabled(false);
            levelSix.setEnabled(true);

        }
        else if (levelInfo.getLevel().equals("6")){
            // At "6" every level is visible and all six are disabled, so no level image reacts to
            // taps.
            levelTwo.setVisibility(View.VISIBLE);
            levelThree.setVisibility(View.VISIBLE);
            levelFour.setVisibility(View.VISIBLE);
            levelFive.setVisibility(View.VISIBLE);
            levelSix.setVisibility(View.VISIBLE);

            levelThreeLock.setVisibility(View.GONE);
            levelTwoLock.setVisibility(View.GONE);
            levelFourLock.setVisibility(View.GONE);
            levelFiveLock.setVisibility(View.GONE);

            levelOne.setEnabled(false);
            levelTwo.setEnabled(false);
            levelThree.setEnabled(false);
            levelFour.setEnabled(false);
            levelFive.setEnabled(false);
            levelSix.setEnabled(false);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity, while the back key opens PhaseActvity instead.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
