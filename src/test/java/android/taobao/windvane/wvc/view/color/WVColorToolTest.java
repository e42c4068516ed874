/*
 * Checks WVColorTool.parseColor on three- and eight-digit hex, rgba() and hsl(), giving ARGB ints.
 */
package android.taobao.windvane.wvc.view.color;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Payload colors, hsl() going through ColorOperator; unreadable text is 0 ("not set"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WVColorToolTest {

    @Test
    public void readsThePayloadColorForms() {
        assertEquals(0xffff0000, WVColorTool.parseColor("#f00"));
        assertEquals(0x800000ff, WVColorTool.parseColor("#800000ff"));
        // Alpha 0.5 gives 0x7f, which is 127.5 rounded down.
        assertEquals(0x7f0000ff, WVColorTool.parseColor("rgba(0, 0, 255, 0.5)"));
        assertEquals(0xff00ff00, WVColorTool.parseColor("hsl(120, 100%, 50%)"));
        // rgb() with only two parts can't be read and gives 0, like any unknown text.
        assertEquals(0, WVColorTool.parseColor("rgb(1,2)"));
        assertEquals(0, WVColorTool.parseColor("bogus"));
    }
}
