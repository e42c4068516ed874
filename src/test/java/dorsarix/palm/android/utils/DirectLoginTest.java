/*
 * Runs LoginUtils.RunLoginProcess against the harness's server with the right password and with a
 * wrong one, and checks the first ret entry: a SUCCESS prefix for the right password, and the
 * exact password-error code and message for the wrong one.
 */
package dorsarix.palm.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EntranceEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorsarix.palm.android.AppHarness;

/** The direct password login: token, the password RSA-encrypted with the gateway's key, login. */
@RunWith(RobolectricTestRunner.class)
public class DirectLoginTest {
    private AppHarness host;

    @Before
    public void setUp() {
        host = new AppHarness();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theGatewayReadsThePasswordItsKeyEncrypted() {
        BaseOutDo right = LoginUtils.RunLoginProcess("dorsa", "palm2015", null, null, EntranceEnum.Api4);
        // The ret text is also the assertion message, so a failure shows the code the gateway
        // gave.
        assertTrue(right.getRet()[0], right.getRet()[0].startsWith("SUCCESS"));

        BaseOutDo wrong = LoginUtils.RunLoginProcess("dorsa", "palm2016", null, null, EntranceEnum.Api4);
        assertEquals("FAIL_BIZ_PASSWORD_ERROR::用户名或密码错误", wrong.getRet()[0]);
    }
}
