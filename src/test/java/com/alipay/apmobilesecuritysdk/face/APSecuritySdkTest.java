/*
 * Tests the device token that APSecuritySdk.initToken issues, with the map that AppInfo.initApdid
 * passes. Each test starts a fresh server on a free port, publishes its URL as standin.url and
 * calls TokenStorage.resetApdid. It then checks what the SDK kept against the issues the server
 * recorded. The tests cover reuse of the token within a day, a fresh token for the same apdid
 * after a day, the umid taken from DeviceSecuritySDK, a refused report, and two checks on stored
 * or reported values.
 */
package com.alipay.apmobilesecuritysdk.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.apmobilesecuritysdk.apdid.ResponseModel;
import com.alipay.apmobilesecuritysdk.apdid.SettingsStorage;
import com.alipay.apmobilesecuritysdk.apdid.TokenStorage;
import com.alipay.apmobilesecuritysdk.apdid.v2.ApdidStorageV2;
import com.alipay.security.mobile.module.commonutils.crypto.SecurityUtils;
import com.alipay.security.mobile.module.localstorage.PublicStorage;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;
import com.taobao.dp.DeviceSecuritySDK;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.DeviceTokens;
import standin.server.StandInServer;

/** The device token (apdid) as the login SDK's AppInfo asks for it, issued by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class APSecuritySdkTest {

    private StandInServer server;
    private Context context;

    @Before
    public void setUp() {
        server = StandInServer.start(0);
        System.setProperty("standin.url", server.url());
        context = RuntimeEnvironment.getApplication();
        TokenStorage.resetApdid();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** AppInfo.initApdid's call: tid, utdid, umid, async "0", no listener. */
    private APSecuritySdk.TokenResult initToken(String utdid, String umid) {
        Map<String, String> info = new HashMap<String, String>();
        info.put("tid", "");
        info.put("utdid", utdid);
        if (umid != null) {
            info.put("umid", umid);
        }
        info.put("async", "0");
        final APSecuritySdk.TokenResult[] result = new APSecuritySdk.TokenResult[1];
        APSecuritySdk.getInstance(context).initToken(0, info, new APSecuritySdk.InitResultListener() {
            @Override
            public void onResult(APSecuritySdk.TokenResult r) {
                result[0] = r;
            }
        });
        return result[0];
    }

    @Test
    public void initTokenKeepsTheApdidAndTokenTheServerIssued() {
        APSecuritySdk.TokenResult result = initToken("utdid-1", "umid-1");

        // Finds the issue the server recorded for this apdid. Its token must match both the
        // returned token and the one the SDK stored.
        JSONObject issue = DeviceTokens.issued(server, result.apdid);
        assertNotNull(issue);
        assertEquals(issue.getString("token"), result.apdidToken);
        assertEquals(result.apdidToken, APSecuritySdk.getInstance(context).getApdidToken());
        assertEquals(result.apdid, ApdidStorageV2.getPublicApdid(context));
        // within a day the kept token is used without asking the server again
        initToken("utdid-1", "umid-1");
        assertEquals(1, server.kept("apdid").size());
    }

    @Test
    public void aNewProcessAfterADayKeepsTheDeviceApdidWithAFreshToken() {
        APSecuritySdk.TokenResult first = initToken("utdid-2", "umid-2");
        // The reset plus a valid time 86400000 ms (24 h) in the past plays a new process a day
        // later.
        TokenStorage.resetApdid();
        SettingsStorage.setApdidValidTime(context, System.currentTimeMillis() - 86400000L);

        APSecuritySdk.TokenResult second = initToken("utdid-2", "umid-2");

        JSONArray issues = server.kept("apdid");
        assertEquals(2, issues.size());
        // The apdid stays the same across both calls, but the server issued a second, different
        // token.
        assertEquals(first.apdid, second.apdid);
        assertFalse(first.apdidToken.equals(second.apdidToken));
    }

    @Test
    public void withoutAUmidTheDeviceSecurityTokenIsReported() {
        // With no umid in the map, the security token from DeviceSecuritySDK is reported in its
        // place. The test checks that it starts with "UM".
        initToken("utdid-3", null);

        String umid = DeviceSecuritySDK.getInstance(context).getSecurityToken();
        assertTrue(umid.startsWith("UM"));
        assertEquals(umid, server.kept("apdid").getJSONObject(0).getString("umid"));
    }

    @Test
    public void aRefusedReportLeavesNoApdid() {
        TokenStorage.resetApdid();
        // A valid time of 0 and an empty public file leave nothing to reuse. With the empty utdid,
        // no report is kept on the server, and the result has a null apdid and an empty token.
        SettingsStorage.setApdidValidTime(context, 0);
        PublicStorage.writeDataToPublicArea(ApdidStorageV2.PUBLIC_FILE_NAME, "{}");

        APSecuritySdk.TokenResult result = initToken("", "umid-4");

        assertNull(result.apdid);
        assertEquals("", result.apdidToken);
        assertEquals(0, server.kept("apdid").size());
    }

    @Test
    public void aReportedSuccessWithABlankApdidIsNoSuccess() {
        DeviceDataReportResult report = new DeviceDataReportResult();
        report.success = true;
        // A blank apdid makes isTrueSuccess false even though success is true.
        report.apdid = " ";

        assertFalse(new ResponseModel(report).isTrueSuccess());
    }

    @Test
    public void aPublicValueWithoutTheSeparatorIsNoApdid() {
        PublicStorage.writeDataToPublicArea(ApdidStorageV2.PUBLIC_FILE_NAME,
                "{\"device\":\"" + SecurityUtils.encrypt(SecurityUtils.getSeed(), "abc") + "\"}");

        assertNull(ApdidStorageV2.getPublicApdid(context));
    }
}
