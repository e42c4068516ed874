/*
 * Drives RDSInfoSDK the way a single page would. setUp registers a live activity with its user
 * map, then each test feeds focus, key, touch and click events and reads everything back as one
 * JSON string from getData. In that object the user map sits under usr, environment values under
 * env, and the events under events in the order the calls were made.
 */
package com.alipay.rdssecuritysdk.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Risk data of a page as the register page hands it over (page "register", source "first"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RDSInfoSDKTest {

    /**
     * The activity registered in setUp; aNullPageKeepsThePreviousOne expects getMcontext to still
     * return this instance.
     */
    private Activity page;

    @Before
    public void setUp() {
        // setup() takes the activity through its creation lifecycle, so onPage gets a live
        // context.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> usr = new HashMap<String, String>();
        usr.put("user", "");
        usr.put("page", "register");
        usr.put("pagesrc", "first");
        RDSInfoSDK.onPage(page, usr);
    }

    @Test
    public void thePageAndItsEventsAreCollectedWithPasswordsMasked() throws Exception {
        EditText phone = new EditText(page);
        Button next = new Button(page);
        RDSInfoSDK.onFocusChange(phone, true);
        RDSInfoSDK.onKeyDown(phone, "138");
        // A password key is recorded as a single asterisk instead of its text, as the third
        // event's key shows.
        RDSInfoSDK.onPwdKeyDown(phone, "secret");
        // obtain takes downTime, eventTime, action, x, y and metaState; this down event at 12,34
        // becomes the fourth event, and its ctrlxy y is checked.
        RDSInfoSDK.onTouchScreen(next, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
        RDSInfoSDK.onControlClick(next);

        JSONObject data = new JSONObject(RDSInfoSDK.getData());
        assertEquals("register", data.getJSONObject("usr").getString("page"));
        assertEquals("first", data.getJSONObject("usr").getString("pagesrc"));
        assertEquals("0", data.getJSONObject("env").getString("root"));
        JSONArray events = data.getJSONArray("events");
        assertEquals(5, events.length());
        assertEquals("fc", events.getJSONObject(0).getString("action"));
        assertEquals("138", events.getJSONObject(1).getString("key"));
        assertEquals("*", events.getJSONObject(2).getString("key"));
        assertEquals(34, events.getJSONObject(3).getJSONObject("ctrlxy").getInt("y"));
        assertEquals("ce", events.getJSONObject(4).getString("action"));
        assertEquals("Button", events.getJSONObject(4).getString("ctrl"));
    }

    @Test
    public void onlyTheNewest50EventsAreKept() throws Exception {
        EditText field = new EditText(page);
        // Sixty key events with keys 0 to 59; keeping only the newest 50 drops keys 0 through 9,
        // so the oldest event left has key "10".
        for (int i = 0; i < 60; i++) {
            RDSInfoSDK.onKeyDown(field, i);
        }

        JSONArray events = new JSONObject(RDSInfoSDK.getData()).getJSONArray("events");
        assertEquals(50, events.length());
        assertEquals("10", events.getJSONObject(0).getString("key"));
    }

    @Test
    public void aNullPageKeepsThePreviousOne() {
        // A null activity is rejected with false, and the context from setUp stays registered.
        assertFalse(RDSInfoSDK.onPage(null, new HashMap<String, String>()));
        assertSame(page, RDSInfoSDK.getMcontext());
    }
}
