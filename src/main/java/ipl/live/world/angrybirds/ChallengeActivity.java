/*
 * Shows the six-level picker for phase 1 and starts Phase1Actvity for the tapped level. Progress
 * comes once, in onCreate, from Phase1Levelinfo.getLevel() as a string. A value N reveals levels
 * up to N+1, removes their locks, disables the first N levels and enables level N+1. Before the
 * start, onClick writes the chosen level number to the static AppUtil.phase1levlno, which is how
 * the play screen receives it.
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
import ipl.live.world.angrybirds.Model.Phase1Levelinfo;

/**
 * One listener serves all six level images; onClick picks the level by comparing view ids.
 */
public class ChallengeActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView levelOne;
    private ImageView levelTwo;
    private ImageView levelThree;
    private ImageView levelFour;
    private ImageView levelFive;
    private ImageView levelSix;
    /**
     * Locks exist only for levels two to five and are hidden with GONE, which also removes them
     * from layout, once the level is reached.
     */
    private ImageView levelThreeLock;
    private ImageView levelTwoLock;
    private ImageView levelFourLock;
    private ImageView levelFiveLock;
    /**
     * Holds the saved phase-1 progress and is queried only during onCreate.
     */
    private Phase1Levelinfo levelInfo;

    @Override
    public void onBackPressed() {
        // super is not called, so pressing back leaves this activity unfinished and opens the
        // phase picker on top.
        startActivity(new Intent(ChallengeActivity.this, PhaseActvity.class));

    }

    @Override
    public void onClick(View v) {
        // The level goes into AppUtil.phase1levlno as "1" to "6" before Phase1Actvity starts, not
        // as an intent extra. R.id.level_foure stands for level four, and the order of the cases
        // has no effect.
        switch (v.getId()){
            case R.id.level_one:
                AppUtil.phase1levlno = "1";
                startActivity(new Intent(ChallengeActivity.this,Phase1Actvity.class));
                break;
            case R.id.level_two:
                AppUtil.phase1levlno = "2";
                startActivity(new Intent(ChallengeActivity.this,Phase1Actvity.class));
                break;
            case R.id.level_three:
                AppUtil.phase1levlno = "3";
                startActivity(new Intent(ChallengeActivity.this,Phase1Actvity.class));
                break;
            case R.id.level_six:
                AppUtil.phase1levlno = "6";
                startActivity(new Intent(ChallengeActivity.this,Phase1Actvity.class));
                break;
            case R.id.level_five:
                AppUtil.phase1levlno = "5";
                startActivity(new Intent(ChallengeActivity.this,Phase1Actvity.class));
                break;
            case R.id.level_foure:
                AppUtil.phase1levlno = "4";
                startActivity(new Intent(ChallengeActivity.this,Phase1Actvity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id found below must exist in this layout, or findViewById yields null and the
        // later listener calls fail.
        setContentView(R.layout.activity_challenge);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Works only after setSupportActionBar on the line before; the enabled up arrow is handled
        // as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        levelInfo =new Phase1Levelinfo(ChallengeActivity.this);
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




        // All images get the listener, yet only enabled ones deliver taps, and the branches below
        // decide which are enabled.
        levelOne.setOnClickListener(this);
        levelTwo.setOnClickListener(this);
        levelThree.setOnClickListener(this);
        levelFour.setOnClickListener(this);
        levelFive.setOnClickListener(this);
        levelSix.setOnClickListener(this);


        // Level N+1 opens for stored value N. For example, "1" disables level one, then enables
        // and shows level two and hides its lock. getLevel() must return non-null because equals
        // is called on it. A value outside "1" to "6" runs no branch, so the layout's defaults
        // stay.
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

           // Each branch repeats the reveals of lower ones because exactly one branch runs; "3"
           // shows levels two to four and enables only level four.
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
            // At "5", level six becomes visible and enabled; there is no lock field for it.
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
            // With "6", all levels show and every one is disabled, leaving nothing tappable.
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
        // Up finishes the activity, which differs from back, where PhaseActvity is started.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
