package ipl.live.world.angrybirds.Model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    @Test
    public void joinsPairsWithAmpersandsAndEncodesBothSides() throws Exception {
        final JSONObject pairs = new JSONObject().put("skey", "mask").put("a b", "x&y=ü").put("n", 5);
        assertEquals("skey=mask&a+b=x%26y%3D%C3%BC&n=5", AppUtil.toQueryString(pairs));
        assertEquals("", AppUtil.toQueryString(new JSONObject()));
    }
}
