package ipl.live.world.angrybirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTest {

    @Test
    public void signedUpUserLogsInAndGetsSessionAndAdSettings() throws Exception {
        final SignUpActivity signUp = Robolectric.setupActivity(SignUpActivity.class);
        type(signUp, R.id.et_name, "Ann Lee");
        type(signUp, R.id.et_mobile, "9000000001");
        type(signUp, R.id.et_password, "pw");
        type(signUp, R.id.et_confirmpassword, "pw");
        signUp.findViewById(R.id.btnsignup).performClick();
        await(signUp::isFinishing);

        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_mobile, "9000000001");
        type(login, R.id.et_password, "pw");
        login.findViewById(R.id.btnlogin).performClick();
        await(login::isFinishing);

        final SignInPrefs session = new SignInPrefs(login);
        assertEquals("1", session.getUid());
        assertEquals("9000000001", session.getMobileNumber());
        assertEquals("9000000001", session.prefs.getString("referral1", ""));
        assertEquals("0", session.getTop());
        assertEquals("banner-unit-0001", session.getBannerAdsCode());
        assertEquals("inner-unit-0004", session.getInnerAdsCode1());
        assertEquals(DrawerActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void refusedLoginShowsTheServersMessageAndSignUpIsATapAway() throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_mobile, "9000000002");
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.btnlogin).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong mobile number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.btnsignup).performClick();
        assertEquals(SignUpActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }
}
