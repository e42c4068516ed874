/*
 * Reads a template seeded from the assets at version 5.0.2 and asks the template service for it
 * with the params built from that seed. The first download reports UPDATE and stores version
 * 5.0.4. The same request made again reports EXIST. The server runs on a free port only for this
 * test and is stopped in finally.
 */
package com.alipay.android.app.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.template.rpc.Template;
import com.alipay.android.app.template.service.DynamicTemplateService.TemplateStatus;

import standin.server.StandInServer;

/** A template seeded from the assets at one version is replaced by the template service's newer one, once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateManagerTest {
    private static final String ID = "QUICKPAY_cashier_main";

    @Test
    public void storedTemplateIsReplacedByTheNewerVersionOnlyOnce() {
        // Port 0 lets the server pick a free port. Its URL is then set as the standin.url system
        // property before the manager is used.
        StandInServer server = StandInServer.start(0);
        System.setProperty("standin.url", server.url());
        try {
            Context context = RuntimeEnvironment.getApplication();
            // GlobalContext is initialised before TemplateManager is used.
            GlobalContext.getInstance().init(context, MspConfig.getInstance());
            TemplateManager manager = TemplateManager.getInstance();
            Template seeded = manager.getLocalTemplate(ID, context);
            assertEquals("5.0.2", seeded.tplVersion);
            assertTrue(seeded.data.contains("内置"));

            // One request map, built from the seeded template, serves both downloads. So the
            // second asks with the old version's params, yet gets EXIST, because 5.0.4 is already
            // stored.
            Map<String, String> ask = Collections.singletonMap(ID, manager.createBirdParamsFromTemplate(seeded));
            assertEquals(TemplateStatus.UPDATE, manager.downloadTemplate(ask, context.getResources()).get(ID));
            Template updated = manager.getLocalTemplate(ID, context);
            assertEquals("5.0.4", updated.tplVersion);
            assertTrue(updated.data.startsWith("{\"title\":\"确认付款\""));

            assertEquals(TemplateStatus.EXIST, manager.downloadTemplate(ask, context.getResources()).get(ID));
        } finally {
            server.stop();
        }
    }
}
