package ipl.live.world.angrybirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends ServerTest {

    private static SignUpActivity signUp(String name, String mobile, String password, String confirm) {
        final SignUpActivity screen = Robolectric.setupActivity(SignUpActivity.class);
        type(screen, R.id.et_name, name);
        type(screen, R.id.et_mobile, mobile);
        type(screen, R.id.et_password, password);
        type(screen, R.id.et_confirmpassword, confirm);
        screen.findViewById(R.id.btnsignup).performClick();
        return screen;
    }

    @Test
    public void signUpSucceedsOnceThenTheNumberIsRefused() throws Exception {
        final SignUpActivity first = signUp("Ann", "9000000011", "pw", "pw");
        await(first::isFinishing);
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        final SignUpActivity second = signUp("Bob", "9000000011", "pw2", "pw2");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This mobile number is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());

        stopServer();
        ShadowToast.reset();
        final SignUpActivity unreached = signUp("Cy", "9000000013", "pw", "pw");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Request failed, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(unreached.isFinishing());
    }

    @Test
    public void invalidInputIsRefusedBeforeAnyRequest() {
        signUp("Ann", "12345", "pw", "pw");
        assertEquals("Enter Valid Mobile no", ShadowToast.getTextOfLatestToast());
        final SignUpActivity mismatch = signUp("Ann", "9000000012", "pw", "other");
        assertEquals("Password not match", ShadowToast.getTextOfLatestToast());
        assertFalse(mismatch.isFinishing());
    }
}
