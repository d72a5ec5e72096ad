package ipl.live.world.angrybirds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import ipl.live.world.angrybirds.Model.AppUtil;
import ipl.live.world.angrybirds.Model.Phase1Levelinfo;
import ipl.live.world.angrybirds.Model.Phase2Levelinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelPickerTest {

    private static final int[] LEVELS = {R.id.level_one, R.id.level_two, R.id.level_three, R.id.level_foure, R.id.level_five, R.id.level_six};

    /** Only the given level can be tapped: it alone is both shown and enabled. */
    private static void assertOnlyPlayable(Activity picker, int level) {
        for (int k = 0; k < LEVELS.length; k++) {
            final View icon = picker.findViewById(LEVELS[k]);
            assertEquals("level " + (k + 1), k + 1 == level, icon.isShown() && icon.isEnabled());
        }
    }

    @Test
    public void freshPickerOpensOnlyLevelOne() {
        final ChallengeActivity picker = Robolectric.setupActivity(ChallengeActivity.class);
        assertOnlyPlayable(picker, 1);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.level_two_lock).getVisibility());
    }

    @Test
    public void storedProgressUnlocksTheNextLevelAndATapPlaysIt() {
        final Phase1Levelinfo phase1 = new Phase1Levelinfo(RuntimeEnvironment.getApplication());
        phase1.editor.putString("phse1", "3").commit();
        final ChallengeActivity picker = Robolectric.setupActivity(ChallengeActivity.class);
        assertOnlyPlayable(picker, 4);
        assertEquals(View.GONE, picker.findViewById(R.id.level_four_lock).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.level_five_lock).getVisibility());
        picker.findViewById(R.id.level_foure).performClick();
        assertEquals("4", AppUtil.phase1levlno);
        assertEquals(Phase1Actvity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phaseTwoPickerReadsItsOwnProgress() {
        new Phase2Levelinfo(RuntimeEnvironment.getApplication()).editor.putString("phse2", "5").commit();
        final Challenge2Activity picker = Robolectric.setupActivity(Challenge2Activity.class);
        assertOnlyPlayable(picker, 6);
        picker.findViewById(R.id.level_six).performClick();
        assertEquals("6", AppUtil.phase2levlno);
        assertEquals(Phase2Activity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }
}
