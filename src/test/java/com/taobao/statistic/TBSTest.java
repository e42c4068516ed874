/*
 * Drives the statistics SDK end to end under Robolectric against a local StandInServer whose
 * customer JSON tree supplies the trace and SDK settings. setUp starts the server, publishes its
 * url through the standin.url property and lists three traced pages. Each test sets up TBS through
 * initTbs, which waits until the trace config has synced. It then exercises activities, fragments
 * or the TBS API and checks the records through stored or through the server's kept uploads.
 * tearDown uninits TBS before stopping the server, so each test begins with the SDK down.
 */
package com.taobao.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.statistic.core.SdkRuntime;
import com.taobao.statistic.easytrace.EasyTraceActivity;
import com.taobao.statistic.easytrace.EasyTraceClickUtil;
import com.taobao.statistic.easytrace.EasyTraceFragmentV4;
import com.taobao.statistic.easytrace.EasyTraceIntegrator;
import com.taobao.statistic.module.config.ConfigBusiness;
import com.taobao.statistic.module.config.ConfigManager;
import com.taobao.statistic.module.config.ConfigResponseListener;
import com.taobao.statistic.module.config.ConfigType;
import com.taobao.statistic.module.data.Yolanda;
import com.taobao.statistic.module.validate.ConfigValidator;
import com.ut.mini.UTMCStatConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** TBS set up as SplashActivity does, pages traced through the EasyTrace bases, records uploaded to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TBSTest {

    /**
     * Activity on the EasyTrace base with two buttons: button1 is a configured control of the
     * TracedActivity page entry and button2 is not, so only button1 should yield a control record.
     */
    public static class TracedActivity extends EasyTraceActivity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            FrameLayout root = new FrameLayout(this);
            for (int id : new int[] {android.R.id.button1, android.R.id.button2}) {
                Button button = new Button(this);
                button.setId(id);
                root.addView(button);
            }
            setContentView(root);
        }
    }

    /**
     * Fragment on the EasyTrace V4 base; its plain FrameLayout root gets the content description
     * checked in fragmentPagesAreTaggedAndTraced.
     */
    public static class TracedFragment extends EasyTraceFragmentV4 {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(getActivity());
        }
    }

    /**
     * Plain FragmentActivity, not an EasyTrace base, hosting TracedFragment, so only the fragment
     * and not the host should show up in the records.
     */
    public static class FragmentHost extends FragmentActivity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            FrameLayout root = new FrameLayout(this);
            // Id 1 is both the container the fragment is added to and the id that
            // findFragmentById(1) looks it up by.
            root.setId(1);
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(1, new TracedFragment()).commit();
        }
    }

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandInServer.start(0);
        // The url goes out through the standin.url property, set here before any TBS call in the
        // test.
        System.setProperty("standin.url", server.url());
        app = RuntimeEnvironment.getApplication();
        // Trace page list: TracedActivity with an spm key-value and two controls (button1 as
        // Confirm, button3 as More), TracedFragment typed as fragment, and Page_Custom for manual
        // tracing; a page missing from this list is not collected.
        JSONArray pages = server.customer.getJSONObject("analytics").getJSONObject("trace").getJSONObject("UTEasyTrace").getJSONArray("content");
        pages.add(JSON.parseObject("{\"x\":\"TracedActivity\",\"kvs\":{\"spm\":\"a1\"},\"ctrls\":[{\"x\":\"button1\",\"e\":\"Confirm\"},{\"x\":\"button3\",\"e\":\"More\"}]}"));
        pages.add(JSON.parseObject("{\"x\":\"TracedFragment\",\"t\":\"fragment\"}"));
        pages.add(JSON.parseObject("{\"x\":\"Page_Custom\"}"));
    }

    @After
    public void tearDown() {
        // TBS is uninitialized while the server still runs; several tests already call TBS.uninit
        // themselves, so this is a second call for them.
        TBS.uninit();
        server.stop();
    }

    /**
     * Replaces the content of the UTSDK entry the server hands out; tests call it before initTbs
     * so the settings arrive with the sync that init starts.
     */
    private void sdk(String settings) {
        server.customer.getJSONObject("analytics").getJSONObject("config").getJSONObject("UTSDK").put("content", JSON.parseObject(settings));
    }

    /** As SplashActivity does; waits for the trace config sync. */
    private SdkRuntime initTbs() throws Exception {
        TBS.setEnvironment(app);
        TBS.setKey("ak-test", "secret");
        TBS.setChannel("600000@palm_android");
        TBS.init();
        // isCollect turns true for TracedActivity only once the page list from setUp has been
        // fetched, so tests that follow see the configured pages.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return EasyTraceClickUtil.isCollect("TracedActivity");
            }
        });
        return TBS.EasyTrace.getUserTrackRuntime();
    }

    /** TBS set up with the server's setting to upload in process, once it has arrived. */
    private void uploadingInProcess() throws Exception {
        sdk("{\"uploadInProcess\":true}");
        final SdkRuntime runtime = initTbs();
        // The flag comes from the server's UTSDK settings after init, so the wait keeps events
        // from being recorded before it flips.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return runtime.getConfig().isUploadInProcess();
            }
        });
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms; the condition is checked before the deadline, so one already true
        // never fails, and after 10 s of false results the assertion fails with "timed out".
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private static String stored(SdkRuntime runtime) {
        // Reloads the package config before reading, then joins all stored record values into one
        // list string; an empty store prints as [], which the first test checks after the upload.
        runtime.getHardConfig().getPackageConfig().reload();
        return runtime.getHardConfig().getPackageConfig().getAll().values().toString();
    }

    private Callable<Boolean> kept(final String kind, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Matches the text anywhere in the printed list of what the server kept under that
                // kind, such as ut-upload.
                return server.kept(kind).toString().contains(text);
            }
        };
    }

    @Test
    public void tracedActivityRecordsGoUpThroughTheUploadServiceAfterTheShutdownChain() throws Exception {
        SdkRuntime runtime = initTbs();
        // setup() runs the activity through resume and the pause that follows, so both the 1001
        // and the 1004 records for TracedActivity are expected.
        ActivityController<TracedActivity> activity = Robolectric.buildActivity(TracedActivity.class).setup();
        activity.pause();
        // A page entered by name and never left: uninit flushes it, which the UNCOMPLETE_FLUSH
        // records for tab_home check.
        TBS.Page.enterWithPageName("", "tab_home");
        TBS.uninit();

        String records = stored(runtime);
        assertTrue(records, records.contains("||TracedActivity||1001||||activity||"));
        assertTrue(records, records.contains("||TracedActivity||1004||"));
        assertTrue(records, records.contains("spm=a1"));
        assertTrue(records, records.contains("||Page_UsertrackUninit||1010||"));
        assertTrue(records, records.contains("||tab_home||1002||UNCOMPLETE_FLUSH||"));
        assertTrue(records, records.contains("||tab_home||1003||UNCOMPLETE_FLUSH||"));
        // After uninit the receiver is unregistered and the exec proxy reports state 8, while the
        // service store still holds work for the upload service.
        assertFalse(runtime.getConfig().isReceiverRegistered());
        assertEquals(8, runtime.getExecProxy().getState());
        assertFalse(runtime.getHardConfig().getServiceStore().getAll().isEmpty());

        // Here the records leave through the started Yolanda service; the test builds it from the
        // captured intent and runs one start command by hand, since Robolectric only records
        // started services.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(Yolanda.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(Yolanda.class, intent).create().startCommand(0, 1);
        await(kept("ut-upload", "Page_UsertrackUninit"));
        assertTrue(server.kept("ut-upload").toString().contains("TracedActivity"));
        // The service store empties once the service's upload is done, and then the record store
        // reads as [] too.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return runtime.getHardConfig().getServiceStore().getAll().isEmpty();
            }
        });
        assertEquals("[]", stored(runtime));
    }

    @Test
    public void pagesAndClicksGoUpInProcessWhenTheServerSaysSo() throws Exception {
        // With in-process upload set, the events below go up without a service.
        uploadingInProcess();
        TBS.Page.enter("Page_Reg");
        TBS.Page.buttonClicked("Button_next");
        TBS.Ext.commitEvent(19999, "7001", "-", "-", "k=v");
        // This uninit starts no service: the checks below find no started service and no 1010
        // record among the uploads, unlike the service path in the first test.
        TBS.uninit();
        await(kept("ut-upload", "Button-Button_next"));
        String kept = server.kept("ut-upload").toString();
        assertTrue(kept, kept.contains("||Page_Reg||1001||"));
        assertTrue(kept, kept.contains("||Page_Reg||19999||7001||-||-||k=v"));
        assertFalse(kept, kept.contains("||1010||"));
        assertFalse(shadowOf(app).getAllStartedServices().iterator().hasNext());
    }

    @Test
    public void fragmentPagesAreTaggedAndTraced() throws Exception {
        SdkRuntime runtime = initTbs();
        // setup().pause() creates, shows and pauses the host, so the fragment gets both its 1001
        // and 1004 records.
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().pause().get();
        View root = host.getSupportFragmentManager().findFragmentById(1).getView();
        // The EasyTrace fragment base tags its root view with _EasyTraceFragment_ followed by the
        // page name.
        assertEquals("_EasyTraceFragment_TracedFragment", root.getContentDescription());
        String records = stored(runtime);
        assertTrue(records, records.contains("||TracedFragment||1001||||fragment||"));
        assertTrue(records, records.contains("||TracedFragment||1004||"));
        // FragmentHost is neither an EasyTrace base nor in the page list, so it leaves no record.
        assertFalse(records, records.contains("FragmentHost"));
    }

    @Test
    public void manualPagesTraceUnderTheirNameWithTheXpathDebugEvent() throws Exception {
        // With xpathDebug on, a manual entry adds the 6688 xPathForEasyTrace event; the wait below
        // holds the test until the setting has arrived.
        sdk("{\"xpathDebug\":true}");
        final SdkRuntime runtime = initTbs();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return runtime.getConfig().isXpathDebug();
            }
        });
        // get() without setup builds the activity but runs no lifecycle, so only the manual calls
        // below produce records.
        TracedActivity activity = Robolectric.buildActivity(TracedActivity.class).get();
        EasyTraceIntegrator.easyTraceEnterPageMaual(activity, "Page_Custom");
        EasyTraceIntegrator.easyTraceLeavePageMaual(activity, "Page_Custom");
        // Neither Page_Unlisted nor the empty name is in the page list; the check below confirms
        // that Page_Unlisted leaves no record.
        EasyTraceIntegrator.easyTraceEnterPageMaual(activity, "Page_Unlisted");
        EasyTraceIntegrator.easyTraceEnterPageMaual(activity, "");
        String records = stored(runtime);
        assertTrue(records, records.contains("||Page_Custom||1001||"));
        assertTrue(records, records.contains("||Page_Custom||1004||"));
        assertTrue(records, records.contains("||6688||xPathForEasyTrace||-||-||_xPath=Page_Custom,_xp="));
        assertFalse(records, records.contains("Page_Unlisted"));
    }

    @Test
    public void aConfigSyncChangesWhatIsCollected() throws Exception {
        SdkRuntime runtime = initTbs();
        // Between uninit and the next init the server's trace entry changes to t 2 with a list
        // marking TracedActivity del y; the wait below holds until the resync drops that page.
        TBS.uninit();
        JSONObject trace = server.customer.getJSONObject("analytics").getJSONObject("trace").getJSONObject("UTEasyTrace");
        trace.put("t", 2);
        trace.put("content", JSON.parseArray("[{\"x\":\"TracedActivity\",\"del\":\"y\"}]"));
        TBS.init();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !EasyTraceClickUtil.isCollect("TracedActivity");
            }
        });
        // Only the deleted page stops being collected: SplashActivity, absent from both lists,
        // still reports as collected.
        assertTrue(EasyTraceClickUtil.isCollect("SplashActivity"));
        Robolectric.buildActivity(TracedActivity.class).setup().pause();
        // No record with an event id starting 100 is stored for the deleted page after a full
        // create and pause.
        assertFalse(stored(runtime).contains("TracedActivity||100"));
    }

    @Test
    public void theOneArgumentAccountUpdateKeepsTheUserId() throws Exception {
        initTbs();
        TBS.updateUserAccount("dorsa", "2088001");
        // The one-argument form replaces the nick only; the user id from the previous call stays,
        // and both appear in the next page record as nick||id.
        TBS.updateUserAccount("dorsa2");
        assertEquals("dorsa2", UTMCStatConfig.getInstance().getUsernick());
        assertEquals("2088001", UTMCStatConfig.getInstance().getUserid());
        TBS.Page.enter("Page_Home");
        assertTrue(stored(TBS.EasyTrace.getUserTrackRuntime()).contains("||dorsa2||2088001||"));
    }

    @Test
    public void aManifestWithoutTheCheckedPermissionsTurnsTheSdkOff() throws Exception {
        // The mutable package info lets the test swap the requested permissions before init reads
        // them.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String[] shipped = info.requestedPermissions;
        // checkManifest runs once against the shipped permissions, with no check on its result.
        new ConfigValidator(new SdkRuntime(app)).checkManifest();
        // Only the internet and network-state permissions are left, so the SDK set up next reports
        // itself disabled and records nothing.
        info.requestedPermissions = new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};
        SdkRuntime runtime = initTbs();
        // The shipped list holds WRITE_EXTERNAL_STORAGE, which the reduced list lacks.
        assertTrue(Arrays.asList(shipped).contains("android.permission.WRITE_EXTERNAL_STORAGE"));
        assertFalse(runtime.getConfig().isEnableSdk());
        TBS.Page.enter("Page_Off");
        assertFalse(stored(runtime).contains("Page_Off"));
    }

    @Test
    public void aConfigSyncTellsItsListenersAndKeepsWhatTheServerLeftUnchanged() throws Exception {
        SdkRuntime runtime = initTbs();
        // UTNever is published with t 5 and content gc_304, while the business below asks for both
        // UTSDK and UTNever.
        server.customer.getJSONObject("analytics").getJSONObject("config").put("UTNever", JSON.parseObject("{\"t\":5,\"content\":\"gc_304\"}"));
        // A separate ConfigManager on the same runtime, so the listener and business below see
        // only this manager's fetches.
        ConfigManager manager = new ConfigManager(runtime, ConfigType.DEFAULT);
        final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
        final List<String> applied = new ArrayList<String>();
        manager.addListener(new ConfigResponseListener() {
            public void onResponse(String response) {
                replies.add(response);
            }
        });
        manager.addBusiness(new ConfigBusiness() {
            public void start() {
            }

            public void stop() {
            }

            public List<String> getConfigurationNames() {
                return Arrays.asList("UTSDK", "UTNever");
            }

            public void applyConfiguration(String name, String value) {
                applied.add(name + value);
            }

            public void onServerResponse(String response) {
            }
        });
        // startAll fetches once and the listener gets a reply reporting success; syncConfiguration
        // fetches again and its reply carries gc_304.
        manager.startAll();
        assertTrue(replies.poll(10, TimeUnit.SECONDS).contains("\"success\":\"success\""));
        manager.syncConfiguration();
        assertTrue(replies.poll(10, TimeUnit.SECONDS).contains("gc_304"));
        // applyConfiguration ran twice, once per fetch, both times for UTSDK with the same value
        // holding uploadInProcess; UTNever never reached the business, and the manager holds no
        // config under that name.
        assertEquals(2, applied.size());
        assertEquals(applied.get(0), applied.get(1));
        assertTrue(applied.get(1), applied.get(1).startsWith("UTSDK") && applied.get(1).contains("uploadInProcess"));
        assertEquals(null, manager.getBusinessConfig("UTNever"));

        // With the url on port 1 of the loopback address the next sync yields an empty reply, and
        // the UTSDK config from the earlier sync keeps its content.
        System.setProperty("standin.url", "http://127.0.0.1:1");
        manager.syncConfiguration();
        assertEquals("", replies.poll(10, TimeUnit.SECONDS));
        assertTrue(manager.getBusinessConfig("UTSDK").has("content"));
    }

    @Test
    public void aTapOnAConfiguredControlOfAnEnteredPageGoesUpThroughTheHookThatTheEntryInstalled() throws Exception {
        // Records go up in process, so the click records are checked among the uploads after
        // uninit.
        uploadingInProcess();
        TracedActivity activity = Robolectric.buildActivity(TracedActivity.class).setup().get();
        // button1 is the configured Confirm control; button2 is clicked too but has no entry.
        activity.findViewById(android.R.id.button1).performClick();
        activity.findViewById(android.R.id.button2).performClick();
        // a tab's views, added after the page was entered: its configured control is hooked on the next layout
        FrameLayout tab = new FrameLayout(activity);
        for (int id : new int[] {android.R.id.button3, android.R.id.text1}) {
            Button button = new Button(activity);
            button.setId(id);
            tab.addView(button);
        }
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(tab);
        // Idling the main looper runs the pending layout, after which button3 gets its hook.
        shadowOf(Looper.getMainLooper()).idle();
        tab.getChildAt(0).performClick();
        tab.getChildAt(1).performClick();
        TBS.uninit();
        await(kept("ut-upload", "||TracedActivity||2101||Confirm||auto||"));
        await(kept("ut-upload", "||TracedActivity||2101||More||auto||"));
        // Splitting on ||2101|| gives one piece more than there are matches: the Confirm and More
        // records give 3 pieces, so 2, and any record from button2 or text1 would raise the count.
        assertEquals(2, server.kept("ut-upload").toString().split("\\|\\|2101\\|\\|").length - 1);
    }
}
