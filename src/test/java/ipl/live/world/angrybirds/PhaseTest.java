package ipl.live.world.angrybirds;

import static org.junit.Assert.assertEquals;

import ipl.live.world.angrybirds.Model.Phase1Levelinfo;
import ipl.live.world.angrybirds.Model.Phase2Levelinfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PhaseTest extends ServerTest {

    @Test
    public void firstVisitOfTheDayClearsBothPhasesProgressAndLaterVisitsKeepIt() throws Exception {
        logInNewUser("9000000071");
        final Phase1Levelinfo phase1 = new Phase1Levelinfo(RuntimeEnvironment.getApplication());
        final Phase2Levelinfo phase2 = new Phase2Levelinfo(RuntimeEnvironment.getApplication());
        phase1.editor.putString("phse1", "2").commit();
        phase2.editor.putString("phse2", "3").commit();
        Robolectric.setupActivity(PhaseActvity.class);
        awaitTasks();
        assertEquals("", phase1.getLevel());
        assertEquals("", phase2.getLevel());

        phase1.editor.putString("phse1", "2").commit();
        phase2.editor.putString("phse2", "3").commit();
        Robolectric.setupActivity(PhaseActvity.class);
        awaitTasks();
        assertEquals("2", phase1.getLevel());
        assertEquals("3", phase2.getLevel());
    }

    @Test
    public void panelsOpenTheLevelPickersAndBackGoesHome() {
        final PhaseActvity phases = Robolectric.setupActivity(PhaseActvity.class);
        phases.findViewById(R.id.imgphase1).performClick();
        assertEquals(ChallengeActivity.class.getName(), nextStarted(phases).getComponent().getClassName());
        phases.findViewById(R.id.imgphase2).performClick();
        assertEquals(Challenge2Activity.class.getName(), nextStarted(phases).getComponent().getClassName());
        phases.onBackPressed();
        assertEquals(DrawerActivity.class.getName(), nextStarted(phases).getComponent().getClassName());
    }
}
