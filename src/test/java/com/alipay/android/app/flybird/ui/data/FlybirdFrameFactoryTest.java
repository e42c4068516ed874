/*
 * Checks how FlybirdFrameFactory turns a cashier answer string into a window frame or an
 * AppErrorException. It also checks how FlybirdActionType splits an action name into typed actions
 * with their own parameters. GlobalContext is initialised with the application before each test.
 */
package com.alipay.android.app.flybird.ui.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.sys.GlobalContext;

/** The frame rules of the cashier's answers and of page actions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlybirdFrameFactoryTest {
    private final FlybirdFrameFactory factory = new FlybirdFrameFactory();

    @Before
    public void context() {
        GlobalContext.getInstance().init(RuntimeEnvironment.getApplication(), MspConfig.getInstance());
    }

    /**
     * Returns the message of the AppErrorException that the answer raises. An answer that converts
     * without error fails the test, so the return null after fail is never reached.
     */
    private String error(String answer) throws Exception {
        try {
            factory.convertFrameData(answer);
        } catch (AppErrorException e) {
            return e.getMessage();
        }
        fail("no error for " + answer);
        return null;
    }

    @Test
    public void answerWithoutAFrameIsError302WithTheServersMessage() throws Exception {
        // With no wnd frame the code is 302, shown in parentheses after error_msg, or after a
        // default message when error_msg is absent.
        assertEquals("余额不足(302)", error("{\"error_msg\":\"余额不足\"}"));
        assertEquals("系统繁忙，请稍后再试(302)", error("{}"));
    }

    @Test
    public void emptyKeyIsError203() throws Exception {
        // A frame that is present but has an empty pkey gives code 203 instead.
        assertEquals("数据解析异常(203)", error("{\"wnd\":{\"type\":\"dlg\"},\"pkey\":\"\"}"));
    }

    @Test
    public void dialogWithEndCodeFormatsTheResult() throws Exception {
        FlybirdWindowFrame frame = factory.convertFrameData(
                "{\"wnd\":{\"type\":\"dlg\"},\"end_code\":\"4000\",\"memo\":\"m\",\"result\":\"a%3D%22x%3By%22\"}");
        // A dlg window has type 3.
        assertEquals(3, frame.getWindowType());
        // end_code 4000 makes this an end frame. The result is URL-decoded, so a%3D%22x%3By%22
        // becomes a="x;y", and the formatted result shows its semicolon as a dash so it cannot be
        // read as the separator between fields.
        assertTrue(frame.isEnd());
        // an earlier cashier window in the same run adds ";openTime={..}"
        assertTrue(frame.formatResult().matches("resultStatus=\\{4000\\};memo=\\{m\\};result=\\{a=\"x-y\"\\}(;openTime=\\{\\d+\\})?"));
    }

    @Test
    public void actCarriedExitIsRecognized() {
        FlybirdActionType action = new FlybirdActionType();
        // The close action carries act loc:exit, and the act's name decides the type, so the first
        // action is Exit.
        action.parseAction(new JSONObject("{\"name\":\"close\",\"act\":{\"name\":\"loc:exit\"}}"));
        assertEquals(FlybirdActionType.Type.Exit, action.getCurrent()[0].mType);
        // A name with parts split by semicolons gives one action per part: the path becomes Submit
        // and loc:back becomes Back.
        action.parseAction(new JSONObject("{\"name\":\"/cashier/pay;loc:back\"}"));
        assertEquals(FlybirdActionType.Type.Submit, action.getCurrent()[0].mType);
        assertEquals(FlybirdActionType.Type.Back, action.getCurrent()[1].mType);
    }

    @Test
    public void eachActionKeepsItsOwnParamsWithOrWithoutParenthesesAndQuotes() {
        FlybirdActionType action = new FlybirdActionType();
        // Parameters come from inside the parentheses, split on commas with single quotes
        // stripped. The repeated action without parentheses gets null params rather than sharing
        // the first one's.
        action.parseAction(new JSONObject("{\"name\":\"loc:bncb(fp,'x');loc:bncb\"}"));
        assertEquals("fp", action.getCurrent()[0].getParams()[0]);
        assertEquals("x", action.getCurrent()[0].getParams()[1]);
        assertNull(action.getCurrent()[1].getParams());
    }
}
