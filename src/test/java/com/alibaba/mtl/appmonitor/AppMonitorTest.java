/*
 * Checks that alarms and stat transactions become UT log records only when the sampling config
 * lets them through. It also checks that the server's system config sets the log-store switch and
 * the foreground and background periods. setUp routes log transfer into a RecordManager store and
 * initialises AppMonitor, and logs() reads up to 100 records back as one string. Sampling config
 * is global, so tearDown stops the transfer and puts the alarm config back to failSampling 10000.
 */
package com.alibaba.mtl.appmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.mtl.appmonitor.sampling.SamplingManager;
import com.alibaba.mtl.appmonitor.sampling.SystemConfigParser;
import com.alibaba.mtl.log.UTDC;
import com.alibaba.mtl.log.config.Config;
import com.taobao.statistic.core.HardConfig;
import com.taobao.statistic.module.record.RecordManager;
import com.ut.mini.UTMCStatConfig;
import com.ut.mini.core.UTMCLogTransferMain;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Alarms and stat transactions become UT log records when the sampling rules take them. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class AppMonitorTest {

    private RecordManager store;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        UTMCStatConfig.getInstance().setContext(app);
        // Records land in this store, which logs() reads back.
        store = new RecordManager(new HardConfig(app, "am", ".UTSystemConfig/test"), null);
        UTMCLogTransferMain.getInstance().transferLog(store);
        AppMonitor.init(app);
    }

    @After
    public void tearDown() {
        UTMCLogTransferMain.getInstance().stop();
        SamplingManager.getInstance().updateConfig("{\"ALARM\":{\"failSampling\":10000}}");
    }

    private String logs() {
        return Arrays.toString(store.fetchBatch(100).getLogs());
    }

    @Test
    public void alarmsAreRecordedAsTheirSamplingRulesSay() {
        // Reading from the outside in: failures sample at 0 unless a rule says otherwise, so
        // T_Orange's failure is dropped while its success is kept. T_Login samples at 0 except for
        // its login point at 10000, so openLoginFragment is dropped. Finally, the extra rule at 0
        // for errorCode E_SYS drops that one failure, while the E_PWD failure is kept.
        SamplingManager.getInstance().updateConfig("{\"ALARM\":{\"failSampling\":0,\"metrics\":[{\"module\":\"T_Login\",\"sampling\":0,"
                + "\"monitorPoints\":[{\"monitorPoint\":\"login\",\"sampling\":10000,\"extra\":[{\"sampling\":0,"
                + "\"dimensions\":[{\"errorCode\":{\"values\":\"[\\\"E_SYS\\\"]\",\"include\":1}}]}]}]}]}}");
        AppMonitor.Alarm.commitSuccess("T_Login", "login");
        AppMonitor.Alarm.commitSuccess("T_Login", "openLoginFragment");
        AppMonitor.Alarm.commitFail("T_Login", "login", "E_SYS", "down");
        AppMonitor.Alarm.commitFail("T_Login", "login", "E_PWD", "wrong");
        AppMonitor.Alarm.commitFail("T_Orange", "index_rate", "request null", "E1", "none");
        AppMonitor.Alarm.commitSuccess("T_Orange", "index_rate", "retry 1");
        String logs = logs();
        // Each record has the module, 65501, the point, 1 or 0 for success or failure, the error
        // code, and arg/errorMsg. Only the three commits the rules allow appear.
        assertTrue(logs, logs.contains("||T_Login||65501||login||1||||arg=,errorMsg="));
        assertTrue(logs, logs.contains("||T_Login||65501||login||0||E_PWD||arg=,errorMsg=wrong"));
        assertTrue(logs, logs.contains("||T_Orange||65501||index_rate||1||||arg=retry 1"));
        assertFalse(logs, logs.contains("openLoginFragment"));
        assertFalse(logs, logs.contains("E_SYS"));
        assertFalse(logs, logs.contains("request null"));

        // While isInit is false the commit is dropped. isInit is put back to true before logs() is
        // read, so later tests work.
        AppMonitor.isInit = false;
        AppMonitor.Alarm.commitSuccess("Page_Reg", "reg");
        AppMonitor.isInit = true;
        assertFalse(logs(), logs().contains("Page_Reg"));
    }

    @Test
    public void aTransactionRecordsItsMeasureTimeWithItsDimensions() {
        Transaction transaction = new Transaction(65503, "Page_Home", "load", null);
        transaction.addDimensionValues("net", "wifi");
        // Only a measure that was begun is recorded; ending never_begun records nothing.
        transaction.begin("cost");
        transaction.end("cost");
        transaction.end("never_begun");
        String logs = logs();
        // The record holds the page, 65503, the point, the measure name, its time as digits, and
        // the dimensions as name=value.
        assertTrue(logs, logs.matches(".*\\|\\|Page_Home\\|\\|65503\\|\\|load\\|\\|cost\\|\\|\\d+\\|\\|net=wifi.*"));
        assertFalse(logs, logs.contains("never_begun"));
    }

    @Test
    public void theServersSystemConfigSetsTheLogSwitchAndPeriods() {
        // The background period is saved so the test can show that a non-numeric bg_interval
        // leaves it unchanged.
        long background = Config.BACKGROUND_PERIOD;
        // useut 1 switches the new log store off and fg_interval 5000 sets the foreground period;
        // the later apply with useut 0 switches the store back on.
        SystemConfigParser.apply("{\"SYSTEM\":{\"useut\":\"1\",\"bg_interval\":\"soon\",\"fg_interval\":\"5000\"}}");
        assertFalse(UTDC.bSendToNewLogStore);
        assertEquals(5000, Config.FOREGROUND_PERIOD);
        assertEquals(background, Config.BACKGROUND_PERIOD);
        SystemConfigParser.apply("{\"SYSTEM\":{\"useut\":\"0\",\"fg_interval\":\"30000\"}}");
        assertTrue(UTDC.bSendToNewLogStore);
    }
}
