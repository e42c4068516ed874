/*
 * Tests three device strings. The app list turns listed names into one bit each, highest bit
 * first, Base64-encoded after the version and a colon. The local random string is 40 hex digits,
 * kept between calls and renewed when stored blank. The log tag line joins its fields with commas
 * and cuts long ids.
 */
package com.alipay.apmobilesecuritysdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.alipay.apmobilesecuritysdk.log.LogTag;
import com.alipay.security.mobile.module.localstorage.SharePreferenceStorage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The installed-app bitmap, the local random device string and the log tag line. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceStringsTest {

    @Test
    public void theAppListGivesOneBitPerListedAppHighestFirst() {
        Map<String, Integer> installed = new HashMap<String, Integer>();
        installed.put("a", 1);
        installed.put("c", 1);
        installed.put("j", 1);

        // a b c d e f g h i j: bits 1010 0000 0100 0000
        assertEquals("v1:oEA=", AppListUtils.getAppListByListAndVersion(installed, "a,b,c,d,e,f,g,h,i,j", "v1"));
        // An empty version gives an empty string, even though the listed app is installed.
        assertEquals("", AppListUtils.getAppListByListAndVersion(installed, "a", ""));
        // With no installed apps, only the version and colon remain.
        assertEquals("v1:", AppListUtils.getAppListByListAndVersion(new HashMap<String, Integer>(), "a", "v1"));
    }

    @Test
    public void theRandomStringIsKeptAndABlankOneRenewed() {
        Context context = RuntimeEnvironment.getApplication();
        String random = LocalRandomStr.getRandomStr(context);

        assertTrue(random.matches("[0-9a-f]{40}"));
        assertEquals(random, LocalRandomStr.getRandomStr(context));
        // Storing a blank value under the key random in alipay_vkey_random makes the next call
        // create a new string.
        SharePreferenceStorage.writeDataToSharePreference(context, "alipay_vkey_random", "random", " ");
        String renewed = LocalRandomStr.getRandomStr(context);
        assertTrue(renewed.matches("[0-9a-f]{40}"));
        assertFalse(renewed.equals(random));
    }

    @Test
    public void theLogTagCutsLongIdsTo20Characters() {
        // The 25-character id is cut to its first 20 characters, and the null field is written as
        // "null". The line starts with 17 digits.
        String tag = new LogTag("model", "pkg", "sdk", "3.0", "0123456789012345678901234", "short", null).toString();

        assertTrue(tag.matches("\\d{17},model,pkg,sdk,3\\.0,01234567890123456789,short,null"));
    }
}
