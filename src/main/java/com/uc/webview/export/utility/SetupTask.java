/*
 * Finds, loads and initializes a browser engine core in three phases that run on one background
 * thread: setup picks a candidate package and builds its class loader, load loads the native
 * libraries, and init runs the core's initialization on the UI thread or on the setup thread.
 * Callers set options with setup, register callbacks with onEvent, then call start. start copies
 * the options into CoreSettings and either starts the shared setup thread with this task or queues
 * the task behind the one already running. The static fields sLoadedConfig, sLoaded and sInitDone
 * are shared by all tasks, so the load and init phases do their work at most once per process.
 * pause and resume gate each phase through sPauseLock, and when a task ends, the setup thread
 * posts the next queued task or quits.
 */
package com.uc.webview.export.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.webkit.ValueCallback;

import com.pnf.dex2jar;
import com.uc.webview.export.annotations.Api;
import com.uc.webview.export.extension.BreakpadConfig;
import com.uc.webview.export.extension.NotAvailableUCListener;
import com.uc.webview.export.internal.CoreSettings;
import com.uc.webview.export.internal.core.CoreInitializer;
import com.uc.webview.export.internal.interfaces.IGlobalSettings;
import com.uc.webview.export.internal.interfaces.IWaStat;
import com.uc.webview.export.internal.utility.InitCrashImprover;
import com.uc.webview.export.internal.utility.Log;
import com.uc.webview.export.internal.utility.ReflectionUtil;
import com.uc.webview.export.internal.utility.UCMPackageInfo;
import com.uc.webview.export.utility.download.UpdateTask;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 内核初始化封装类, 包含了安装, 加载，初始化的全过程。
 * <p>
 * 构造这个类后，通过setup设置好option，再调用start函数开始整个加载过程.
 * </p>
 */
@Api
public class SetupTask implements Runnable {
    // 已设定的安装/加载参数列表
    HashMap<String, Object> mOptions;
    // 事件回调函数列表
    ValueCallback<SetupTask>[] mCallbacks;

    /**
     * Map built by setupCore, holding CONTEXT, loadPolicy, VERIFY_POLICY, ClassLoader, UCMPackage
     * and BREAKPAD_CONFIG. It is assigned under sLoadLock only while it is still null, so the
     * first successful setup wins. The load phase resets it to null when it throws, which lets a
     * later task record its own result.
     */
    static HashMap<String, Object> sLoadedConfig = null;
    /**
     * Guards the assignment of sLoadedConfig, the package-load block in run and the whole of
     * initCore, so a load and an init never overlap.
     */
    private static Object sLoadLock = new Object();
    // 从UCM包中提取7z时的锁.
    private static Object sExtractLock = new Object();
    /**
     * Holds the SdkInitRunnable that initCore posts to the UI thread; getInitInUiThreadRun exposes
     * it.
     */
    private static Runnable sInitInUiThreadRun = null;

    /**
     * Once true, run skips the load phase for every later task and initCore is allowed to proceed;
     * it is set after a package load and by markLoaded.
     */
    static boolean sLoaded = false;
    // 内核是否初始化完成.
    private static boolean sInitDone = false;
    /**
     * Tasks started while a setup thread already exists. Access is synchronized on the list
     * itself, both in start and in run's finally block, and the head is posted to the thread's
     * looper when the current task ends.
     */
    private static final LinkedList<Runnable> sPendingTasks = new LinkedList<Runnable>();
    /**
     * Null whenever no setup thread is alive; start creates it and run's finally block quits it
     * and clears it once the queue is empty.
     */
    private static HandlerThread sSetupThread = null;

    /**
     * Computed once at class load; used as the default for video hardware acceleration when no
     * explicit setting exists.
     */
    final static boolean sSupportsHwAccel = Build.VERSION.SDK_INT >= 14;

    /**
     * One-element holder for the last Throwable recorded by any phase of this task, so a later
     * failure overwrites an earlier one; getException reads slot 0.
     */
    private final Object[] mException;
    /**
     * Receives the InitCrashImprover when its prepare step reports it is deferred, instead of
     * running it immediately; clearPendingInit resets it.
     */
    Runnable mPendingInit;
    /**
     * Written only under sPauseLock, but isPaused reads it without the lock.
     */
    private static Boolean sPaused = false;
    private static final Object sPauseLock = new Object();

    /**
     * Chooses the video acceleration value from CoreSettings.getVideoAc: -1 means follow the API
     * level, 1 enables, any other value disables, and an unsupported core forces it off. Example:
     * getVideoAc() == -1 on API 21 with coreSupported true gives enabled = true, so the setting is
     * written true and flag 1048576 is set. Below API 14 the setting is always written false.
     */
    static void configureVideoAcceleration(boolean coreSupported) {
        boolean enabled = true;
        if (CoreSettings.getVideoAc() == -1) {
            enabled = sSupportsHwAccel;
        } else if (CoreSettings.getVideoAc() != 1) {
            enabled = false;
        }
        if (!coreSupported && enabled) {
            Log.e("SetupTask", "UC Core not support Hardware accelerated.");
            enabled = false;
        }
        // Below API 14 the logged message is only a warning; the global setting is forced false
        // whatever was chosen above.
        if (Build.VERSION.SDK_INT < 14) {
            if (enabled) {
                Log.e("SetupTask",
                        "Video Hardware accelerated is supported start at api level 14 and now is "
                        + Build.VERSION.SDK_INT);
            }
            CoreInitializer.getGlobalSettings().setBoolValue("video_hardward_accelerate", false);
        } else {
            CoreInitializer.getGlobalSettings().setBoolValue("video_hardward_accelerate", enabled);
            if (enabled) {
                // The flag is only ever set here, never cleared, so a later call that disables
                // acceleration leaves an earlier flag in place.
                CoreSettings.setFlag(1048576L);
            }
        }
    }

    /**
     * Sets sLoaded and always returns true, so it can be used inside an expression.
     */
    static boolean markLoaded() {
        sLoaded = true;
        return true;
    }

    /**
     * Clears the given task's deferred init and always returns null.
     */
    static Runnable clearPendingInit(SetupTask task) {
        task.mPendingInit = null;
        return null;
    }

    /**
     * 创建一个空的Task
     */
    public SetupTask() {
        mOptions = new HashMap<String, Object>();
        // Seven callback slots, indexed as onEvent assigns them: setup 0, load 1, init 2, switch
        // 3, exception 4, pause 5, resume 6.
        mCallbacks = new ValueCallback[7];
        mException = new Object[1];
        mPendingInit = null;
    }

    /**
     * 创建一个承袭Task
     */
    public SetupTask(SetupTask task) {
        // Copies the option entries into a fresh map and clones the callback array, so later setup
        // or onEvent calls on either task do not change the other; the exception slot and the
        // pending init start empty.
        mOptions = new HashMap<String, Object>();
        mOptions.putAll(task.mOptions);
        mCallbacks = task.mCallbacks.clone();
        mException = new Object[1];
        mPendingInit = null;
    }

    /**
     * Class loader for a package's dex files whose findClass swallows lookup failures in its own
     * dex path and then asks the parent's loadClass, so a missing class surfaces as the parent's
     * ClassNotFoundException.
     */
    public static final class ShellClassLoader extends DexClassLoader {

        public ShellClassLoader(String dexPath, String optimizedDirectory, String libraryPath, ClassLoader parent) {
            super(dexPath, optimizedDirectory, libraryPath, parent);
        }

        @Override
        @SuppressLint("NewApi")
        protected final Class<?> findClass(String className) throws ClassNotFoundException {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            Class<?> cls = null;
            try {
                cls = super.findClass(className);
            } catch (Exception e) {
            }
            // A null result means the dex lookup threw or found nothing; the parent is asked as
            // the last resort and its exception propagates.
            if (cls == null) {
                cls = getParent().loadClass(className);
            }
            return cls;
        }
    }

    /**
     * Returns a named subdirectory of the app-private "ucmsdk" directory, creating it on demand;
     * the result of mkdirs is not checked, so callers get the path even if creation failed.
     */
    public static File getDir(Context ctx, String name) {
        File file = new File(ctx.getDir("ucmsdk", Context.MODE_PRIVATE), name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Writes the embedded jar bytes to "sdk_shell_patch.jar" in the cache directory and returns
     * that file. An existing file is reused when its length equals the array length, without
     * comparing content. On any failure the file is deleted and its path is still returned, so
     * callers must check exists(), as setupCore does.
     */
    private static File extractShellPatch(Context context) {
        // sdk_shell_patch.jar, containing classes.dex
        byte[] jar = {80, 75, 3, 4, 20, 0, 0, 0, 8, 0, -42, 120, 54, 71, 12, 81, -70, 92, 3, 1, 0, 0, -52, 1, 0, 0, 11, 0,
                28, 0, 99, 108, 97, 115, 115, 101, 115, 46, 100, 101, 120, 85, 84, 9, 0, 3, 4, -2, 0, 86, 4, -2, 0, 86, 117,
                120, 11, 0, 1, 4, -23, 3, 0, 0, 4, -23, 3, 0, 0, 75, 73, -83, -32, 50, 48, 54, 101, -32, 52, -55, -34, -20,
                111, -5, -24, 93, 70, -89, -11, 92, 81, -27, -14, -16, -9, -105, 119, -51, 42, 16, -23, 16, 59, -61, -56,
                -64, 80, -64, -64, -64, 80, 17, 102, 34, -60, 0, 5, 46, 64, 49, 54, 6, -120, 56, 51, 16, 119, 0, 49, 80,
                -120, 97, 10, 3, 2, 48, 1, -15, 2, -88, -8, 6, 32, -2, 3, -60, 23, -128, -8, 5, 16, 127, 0, 98, 78, -96,
                -124, 44, 16, 43, 0, -79, 30, 35, 68, 29, 19, -44, 60, 102, 40, 27, 25, 48, -94, -79, 97, 124, 22, 40, 109,
                -55, 8, -109, 99, 4, -53, -103, 48, 66, -28, 10, 4, 64, 60, 62, 6, 54, -101, -52, -68, -52, 18, 59, 6, 113,
                -97, -28, -4, 92, -3, -46, 100, -3, -14, -44, -92, -20, -52, 18, -3, -16, -44, -92, -80, -52, -44, 114, 107,
                6, 33, -97, -84, -60, -78, 68, -3, -100, -60, -68, 116, 125, -1, -92, -84, -44, -28, 18, 107, 6, -58, 48, 6,
                30, -88, 2, 61, -112, 44, 3, 75, 73, 70, 102, 49, -48, -17, -20, 124, 16, 39, 52, 54, -80, 92, 96, 100, -32,
                70, 115, 35, -120, -122, -123, 15, -52, 79, 29, 80, 26, 22, 78, -84, 72, 97, -60, -122, 20, 78, -116, 10, 16,
                54, 40, -84, -104, 20, 32, 114, -96, 48, 99, -122, -118, -125, -4, -59, 0, 101, -125, -3, 44, 0, 97, -125,
                -30, 4, 0, 80, 75, 1, 2, 30, 3, 20, 0, 0, 0, 8, 0, -42, 120, 54, 71, 12, 81, -70, 92, 3, 1, 0, 0, -52, 1, 0,
                0, 11, 0, 24, 0, 0, 0, 0, 0, 0, 0, 0, 0, -76, -127, 0, 0, 0, 0, 99, 108, 97, 115, 115, 101, 115, 46, 100,
                101, 120, 85, 84, 5, 0, 3, 4, -2, 0, 86, 117, 120, 11, 0, 1, 4, -23, 3, 0, 0, 4, -23, 3, 0, 0, 80, 75, 5, 6,
                0, 0, 0, 0, 1, 0, 1, 0, 81, 0, 0, 0, 72, 1, 0, 0, 0, 0};
        File file = new File(context.getCacheDir(), "sdk_shell_patch.jar");
        try {
            // An empty file is created first so that the length check below compares a real file;
            // a fresh file has length 0 and always falls through to the write.
            if (!file.exists()) {
                file.createNewFile();
            }
            if (file.length() == jar.length) {
                return file;
            }
        } catch (Throwable e) {
            // Failure creating or sizing the file: the path is returned without the file, and the
            // caller then leaves the patch out of the dex path.
            file.delete();
            return file;
        }
        FileOutputStream fos = null;
        try {
            // The constructor truncates any partial or mismatched file before the full array is
            // written in one call.
            fos = new FileOutputStream(file);
            fos.write(jar);
        } catch (Throwable e) {
            file.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable e) {
                }
            }
        }
        return file;
    }

    /**
     * 设置Task的安装运行参数，value为null或option为空时忽略。
     * <ul>
     *     <li><b>CONTEXT</b> {@link android.content.Context}: Context实例</li>
     *     <li><b>loadPolicy</b> {@link java.lang.String}: 加载的核心生效范围，可能的值:
     *         "SPECIFIED_OR_UCMOBILE", "SPECIFIED_ONLY", "UCMOBILE_ONLY", "UCMOBILE_OR_SPECIFIED"(默认)</li>
     *     <li><b>SYSTEM_WEBVIEW</b> {@link java.lang.Boolean}: 是否强制使用系统内核</li>
     *     <li><b>WEBVIEW_POLICY</b> {@link java.lang.Integer}</li>
     *     <li><b>MULTI_CORE_TYPE</b> {@link java.lang.Boolean}</li>
     *     <li><b>delete_so</b> {@link java.lang.Boolean}: 是否删除已有的So文件</li>
     *     <li><b>AC</b> {@link java.lang.Boolean}</li>
     *     <li><b>VIDEO_AC</b> {@link java.lang.Boolean}: 是否启用视频硬件加速</li>
     *     <li><b>grant_all_builds</b> {@link java.lang.Boolean}: 是否允许所有内核构建类型</li>
     * </ul>
     *
     * @param option option关键字
     * @param value 值
     * @return 当前SetupTask
     */
    public SetupTask setup(String option, Object value) {
        // Null values and null or empty option names are ignored; setting the same option again
        // replaces the earlier value.
        if (value != null && option != null && option.length() != 0) {
            mOptions.put(option, value);
        }
        return this;
    }

    /**
     * 注册安装过程的回调函数。回调在非UI线程中进行。
     * @param event 事件
     * 			<ul><li> 'setup' 安装完成时回调 </li></ul>
     * 			<ul><li> 'init' 初始化完成时回调 </li></ul>
     * 			<ul><li> 'load' 加载完成时回调 </li></ul>
     * 			<ul><li> 'switch' 切换时回调 </li></ul>
     * 			<ul><li> 'exception' 异常时回调 </li></ul>
     * 			<ul><li> 'pause' 安装暂停时回调 </li></ul>
     * 			<ul><li> 'resume' 安装恢复时回调 </li></ul>
     * @param callback 回调函数
     * @return 当前SetupTask
     */
    public SetupTask onEvent(String event, ValueCallback<SetupTask> callback) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Event names are matched case-sensitively; an unknown name throws, and passing a null
        // callback clears that slot.
        if (event.equals("setup")) {
            mCallbacks[0] = callback;
        } else if (event.equals("load")) {
            mCallbacks[1] = callback;
        } else if (event.equals("init")) {
            mCallbacks[2] = callback;
        } else if (event.equals("switch")) {
            mCallbacks[3] = callback;
        } else if (event.equals("exception")) {
            mCallbacks[4] = callback;
        } else if (event.equals("pause")) {
            mCallbacks[5] = callback;
        } else if (event.equals("resume")) {
            mCallbacks[6] = callback;
        } else {
            throw new RuntimeException( "The given event:" + event + " is unknown.");
        }
        return this;
    }

    /**
     * 获得安装过程中记录的异常
     * @return 安装过程中记录的异常，无异常则返回null
     */
    public Throwable getException() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Holds only the most recent failure recorded by setup, load, init or run itself.
        return (Throwable) mException[0];
    }

    public static UCMPackageInfo getLoadedUCMPackageInfo() {
        // Null until a setup has recorded its config, and again after a load failure resets
        // sLoadedConfig.
        return sLoadedConfig != null ? (UCMPackageInfo) sLoadedConfig.get("UCMPackage") : null;
    }

    /**
     * Converts an option to Boolean. A missing key gives null, a Boolean is returned as is, and a
     * String must be "true" or "false" ignoring case; any other value throws with the "1003:"
     * prefix that the catch blocks parse as an error code. Example: "TRUE" gives true, "yes"
     * throws.
     */
    private static final Boolean getBooleanOption(HashMap<String, Object> sourceMap, String key) {
        Object value = sourceMap.get(key);
        if (value == null) {
            return null;
        } else {
            if (value instanceof Boolean) {
                return (Boolean) value;
            } else if (value instanceof String) {
                boolean result = "true".equalsIgnoreCase((String) value);
                if (!result) {
                    result = "false".equalsIgnoreCase((String) value);
                    if (!result) {
                        throw new RuntimeException("1003:" + "String \"true\" or \"false\" or boolean value expected with key:" + key);
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            } else {
                throw new RuntimeException("1003:" + "String \"true\" or \"false\" or boolean value expected with key:" + key);
            }
        }
    }

    /**
     * Unsynchronized read of the pause flag.
     */
    public static boolean isPaused() {
        return sPaused;
    }
    /**
     *  暂停安装过程。暂停的点为：每个安装过程开始前
     */
    public static void pause() {
        // Only raises the flag; a running task blocks at its next waitWhilePaused call, which sits
        // before each of the setup, load and init phases.
        synchronized(sPauseLock) {
            sPaused = true;
        }
    }
    /**
     * 恢复安装过程。暂停的点为：每个安装过程开始前
     */
    public static void resume() {
        // Wakes every thread waiting in waitWhilePaused and clears the flag; it does nothing when
        // the flag is not set. The waiters resume only after this block releases sPauseLock.
        synchronized(sPauseLock) {
            if (sPaused) {
                try { sPauseLock.notifyAll(); } catch (Throwable e) {}
                sPaused = false;
            }
        }
    }

    /**
     * 开始SetupTask。
     */
    public void start() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Marks under the class lock that some task has started; nothing here resets it.
        synchronized(SetupTask.class) {
            if (!CoreSettings.sStarted) {
                CoreSettings.sStarted = true;
            }
        }
        // A stored "swv" setting overrides any SYSTEM_WEBVIEW option the caller gave.
        if (CoreSettings.hasSetting("swv")) {
            boolean useSystemWebView = CoreSettings.getBooleanSetting("swv", false);
            mOptions.put("SYSTEM_WEBVIEW", useSystemWebView);
        }
        // The context and option map reach CoreSettings before anything else; a missing CONTEXT
        // passes null here and run later fails on it.
        CoreSettings.setContext((Context) mOptions.get("CONTEXT"));
        CoreSettings.setOptions(mOptions);
        Boolean useSystemWebView = getBooleanOption(mOptions, "SYSTEM_WEBVIEW");
        Log.d("SetupTask", "start: SYSTEM_WEBVIEW=" + useSystemWebView);
        // With the system WebView forced, flag 1 and core type 2 are set and no setup thread is
        // started, so none of this task's callbacks fire.
        if (useSystemWebView != null && useSystemWebView) {
            CoreSettings.setFlag(1L);
            CoreSettings.setCoreType(2);
        } else {
            // WEBVIEW_POLICY must be an Integer; any other type throws ClassCastException straight
            // out of start, as do the "1003:" errors from getBooleanOption below.
            Integer webViewPolicy = (Integer) mOptions.get("WEBVIEW_POLICY");
            Log.d("SetupTask", "start: WEBVIEW_POLICY=" + webViewPolicy);
            if (webViewPolicy != null) {
                CoreSettings.sWebViewPolicy = webViewPolicy;
            }
            Boolean multiCoreType = getBooleanOption(mOptions, "MULTI_CORE_TYPE");
            Log.d("SetupTask", "start: MULTI_CORE_TYPE=" + multiCoreType);
            if (multiCoreType != null) {
                CoreSettings.sMultiCoreType = multiCoreType;
            }
            Boolean ac = getBooleanOption(mOptions, "AC");
            Log.d("SetupTask", "start: AC=" + ac);
            if (ac != null) {
                CoreSettings.setAc(ac ? 1 : 0);
            }
            Boolean videoAc = getBooleanOption(mOptions, "VIDEO_AC");
            Log.d("SetupTask", "start: VIDEO_AC=" + videoAc);
            if (videoAc != null) {
                CoreSettings.setVideoAc(videoAc ? 1 : 0);
            }
            // The first task to start creates the setup thread and runs on it, and later tasks
            // wait in the queue, so tasks run one at a time in start order.
            synchronized (sPendingTasks) {
                if (sSetupThread == null) {
                    // The thread is created with this task as the work it runs first.
                    sSetupThread = new RunnableLooperThread("ucsdk_setup",
                            this);
                    sSetupThread.start();
                } else {
                    sPendingTasks.add(this);
                }
            }
        }
    }

    /**
     * Deletes native libraries, and for a package its dex files, when the delete_so option is true
     * and the target directory exists. A null info means the whole option directory; otherwise
     * only a specified package is handled, with its core impl directory as the marker location.
     * Each pass creates the first missing of three marker files in that location, and the skip
     * check tests for the third name, so deletion runs at most three times per location. Example:
     * runs one to three create the markers in order, and run four skips everything.
     */
    static void deleteStaleSo(UCMPackageInfo info, File option, HashMap<String, Object> sOptions) {
        Boolean optionDeleteSo = getBooleanOption(sOptions, "delete_so");
        if (optionDeleteSo != null && optionDeleteSo) {
            Log.d("SetupTask","deleteSo:" + optionDeleteSo);
            if (!option.exists()) {
                Log.d("SetupTask",option + "not exist.");
            }else {
                // deleteAll picks the option directory itself as the marker location; otherwise
                // the location is the core impl optimized directory.
                boolean deleteAll = info == null;
                if (deleteAll || info.isSpecified) {
                    File location = deleteAll ? option : new File(info.coreImplModule.second);
                    File lock = new File(location, "05a353ddba13b936baa7f77d6bfc7b84");
                    // When this marker exists, all three passes have already happened and the
                    // whole cleanup is skipped.
                    if (!lock.exists()) {
                        try {
                            // Marker files in the parent of the so directory are removed first, so
                            // later checks of those names see the libraries as not yet extracted.
                            File lock40 = new File(option.getParent(), "4e806c4c57a605e6977d9d6ac045f133");
                            File lock50 = new File(option.getParent(), "0ec41bd4a70f6449cf48c0bdb8f02b9a");
                            if (lock40.exists()) lock40.delete();
                            if (lock50.exists()) lock50.delete();
                            lock40 = new File(option.getParent(), "2e67cdbeb4ec133dcc8204d930aa7145");
                            lock50 = new File(option.getParent(), "299772b0fd1634653ae3c31f366de3f8");
                            if (lock40.exists()) lock40.delete();
                            if (lock50.exists()) lock50.delete();
                        }catch (Exception e){
                            Log.i("SetupTask","deleteSo:",e);
                        }
                        try {
                            // Each fixed library name is deleted whether or not it exists;
                            // File.delete simply returns false for a missing file.
                            String[] sdkSo = new String[]{"libWebCore_UC.so","libandroid_uc_40.so","libandroid_uc_41.so","libandroid_uc_42.so","libandroid_uc_43.so","libandroid_uc_44.so","libandroid_uc_50.so","libskia_neon_uc.so"};
                            for (String soName : sdkSo){
                                File file = new File(option,soName);
                                file.delete();
                                Log.d("SetupTask","deleteSo:" + file);
                            }
                        }catch (Exception e){
                            Log.i("SetupTask","deleteSo:",e);
                        }
                        // Only a package has dex and odex paths to remove; with a null info this
                        // step would dereference nothing and is skipped.
                        if (!deleteAll) {
                            try{
                                Log.d("SetupTask","delete dex and odex.");
                                new File(info.coreImplModule.first).delete();
                                new File(info.sdkShellModule.first).delete();
                                new File(info.browserIFModule.first).delete();
                                new File(info.coreImplModule.second, "sdk_shell.dex").delete();
                                new File(info.coreImplModule.second, "sdk_shell_patch.dex").delete();
                                new File(info.coreImplModule.second, "browser_if.dex").delete();
                                new File(info.coreImplModule.second, "core.dex").delete();
                            }catch (Exception e) {
                                Log.i("SetupTask","deleteSo:",e);
                            }
                        }
                        //Lock file for next time.
                        try{
                            // Creates exactly one marker per pass, in a fixed order; the chain of
                            // else-ifs stops at the first name that is missing.
                            if (!new File(location, "d45f3be9886325a1686339c2a5ed996a").exists()) {
                                new File(location, "d45f3be9886325a1686339c2a5ed996a").createNewFile();
                            } else if (!new File(location, "747966cf7868c9f8df9260c91649d929").exists()) {
                                new File(location, "747966cf7868c9f8df9260c91649d929").createNewFile();
                            } else if (!new File(location, "05a353ddba13b936baa7f77d6bfc7b84").exists()) {
                                new File(location, "05a353ddba13b936baa7f77d6bfc7b84").createNewFile();
                            }
                        }catch (Exception e) {
                            Log.i("SetupTask","deleteSo:",e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Searches for a usable core package unless the core factory class is already bundled. It
     * holds the class lock for the whole search and fills objectMap, which becomes sLoadedConfig
     * when none is recorded yet. Candidates come from a specified directory and from the installed
     * package, ordered by loadPolicy. Each candidate passes through download, signature, build
     * type, exclusion, native load and class checks, and status keeps the reason for the latest
     * rejection. Failures are caught inside: a stat, mException and the exception callback record
     * them.
     */
    private void setupCore(HashMap<String, Object> objectMap, boolean isBrowserFactoryAvailable) {
        if (!isBrowserFactoryAvailable) {

            // Callbacks are read once at the start, so an onEvent call during setup does not
            // affect this run.
            ValueCallback<SetupTask> setupCallback = mCallbacks[0];
            ValueCallback<SetupTask> failureCallback = mCallbacks[4];
            List<UCMPackageInfo> listUCMPackages = null;
            synchronized(SetupTask.class) {
                int status = 0;
                try{
                    // 安装并加载内核
                    HashMap<String, Object> options = new HashMap<String, Object>();
                    // The plugin's tryLoadUCCore receives this copy, so changes it makes to the
                    // map do not reach mOptions.
                    options.putAll(mOptions);
                    for (Map.Entry<String, Object> entry : options.entrySet()) {
                        Log.d("SetupTask", "setup: option (" + entry.getKey()
                                + "," + entry.getValue() + ")");
                    }
                    Context ctx = (Context) options.get("CONTEXT");
                    objectMap.put("CONTEXT", ctx);
                    Log.d("SetupTask", "setup: CONTEXT=" + ctx);
                    String loadPolicy = (String) options.get("loadPolicy");
                    Log.d("SetupTask", "setup: loadPolicy=" + loadPolicy);
                    // A missing policy behaves as UCMOBILE_OR_SPECIFIED, the documented default.
                    if (loadPolicy == null) {
                        loadPolicy = "UCMOBILE_OR_SPECIFIED";
                    }
                    objectMap.put("loadPolicy", loadPolicy);
                    String dexPath = (String) options.get("dexFilePath");
                    String soPath = (String) options.get("soFilePath");
                    // Status 1: either path starts with the sdcard prefix, checked without regard
                    // to case.
                    if(isOnSdcard(dexPath) || isOnSdcard(soPath)){
                        status = 1;
                        throw new RuntimeException("dexFilePath or soFilePath can't be in sdcard ");
                    }
                    // 首先尝试查找指定内核
                    if (!"UCMOBILE_ONLY".equals(loadPolicy)) {
                        if (dexPath != null && dexPath.length() != 0) {
                            Log.d("SetupTask", "setup: Searching specified dir=" + dexPath);
                            listUCMPackages = UCMPackageInfo.getUninstalledUCMPackageInfos(ctx, new File(dexPath), soPath, null);
                        }
                    }
                    boolean grant_all_builds = false;
                    // 尝试查找UCM核心
                    if (!"SPECIFIED_ONLY".equals(loadPolicy)) {
                        Log.d("SetupTask", "setup: Searching UCMobile");
                        // 可以加载任意构建的UCM核心： release，debug等
                        if(ctx.getPackageName().equals("com.ucsdk.cts")){
                            grant_all_builds = true;
                        }else {
                            Object optionGrant = options.get("grant_all_builds");
                            if (optionGrant != null) {
                                if (optionGrant instanceof String) {
                                    // Unlike getBooleanOption, any string other than a
                                    // case-insensitive "true" yields false here, and only types
                                    // other than String and Boolean set status 6 and throw.
                                    grant_all_builds = Boolean.parseBoolean((String) optionGrant);
                                } else if (optionGrant instanceof Boolean) {
                                    grant_all_builds = (Boolean) optionGrant;
                                } else {
                                    status = 6;
                                    throw new RuntimeException(
                                            "The value: " + optionGrant + " of key: grant_all_builds" + " is error");
                                }
                            }
                        }
                        Log.d("SetupTask", "setup: grant_all_builds=" + grant_all_builds);
                        List<UCMPackageInfo> list = UCMPackageInfo.getInstalledUCMPackageInfos(ctx, "com.UCMobile", grant_all_builds);
                        // SPECIFIED_OR_UCMOBILE keeps the specified packages first and appends the
                        // installed ones; any other policy puts the installed ones first. Example:
                        // with the default policy and dexFilePath set, the order is [installed...,
                        // specified...].
                        if(listUCMPackages != null) {
                            if ("SPECIFIED_OR_UCMOBILE".equals(loadPolicy)) {
                                listUCMPackages.addAll(list);
                            } else {
                                listUCMPackages.addAll(0, list);
                            }
                        } else {
                            listUCMPackages = list;
                        }
                    }
                    if (listUCMPackages != null) {
                        for (UCMPackageInfo item : listUCMPackages) {
                            Log.d("SetupTask", "setup: UCMPackageInfo item: {"
                                    + item.pkgName + "," + (String) item.coreImplModule.first
                                    + "," + (String)item.coreImplModule.second
                                    + "," + item.soDirPath + "}");
                        }
                    }
                    // Must be an Integer when present. Bit 0x1 checks the sdk shell signature, 0x2
                    // the browser IF module and 0x4 the core impl module; a missing value means 0,
                    // so no check is made.
                    Integer verifyPolicy = (Integer) options.get("VERIFY_POLICY");
                    Log.d("SetupTask", "setup: VERIFY_POLICY=" + verifyPolicy);
                    if (verifyPolicy == null) {
                        verifyPolicy = 0;
                    }
                    objectMap.put("VERIFY_POLICY", verifyPolicy);
                    // Status 2 when nothing was searched, for example SPECIFIED_ONLY without
                    // dexFilePath; status 3 when searches ran but found no packages.
                    if (listUCMPackages == null) {
                        status = 2;
                    } else if(listUCMPackages.size() <= 0) {
                        status = 3;
                    } else {
                        Log.d("SetupTask", "setup: selecting ucmobile from list.");
                        String coreVerExcludes = (String) options.get("core_ver_excludes");
                        Log.d("SetupTask", "setup: core_ver_excludes=" + coreVerExcludes);
                        // Both ShellClassLoaders delegate to the loader of this class.
                        ClassLoader parent = SetupTask.class.getClassLoader();
                        // Tries candidates in list order; the first that passes every check breaks
                        // out, and each rejection continues with status updated: 4 unfinished
                        // download, 5 shell signature, 7 build type, 8 excluded version, 9 or a
                        // code above 9000 for a failed core load, 10 core signature, 11 WebView
                        // class, else the caught exception's code.
                        for (UCMPackageInfo info : listUCMPackages) {
                            try {
                                Log.d("SetupTask", "setup: check package: {"
                                        + info.pkgName + "," + (String) info.coreImplModule.first
                                        + "," + (String)info.coreImplModule.second
                                        + "," + info.soDirPath + "}");
                                // 如果安装包中存在标志文件but状态不对，不尝试初始化当前包。
                                File dir = new File(info.sdkShellModule.first).getParentFile();
                                // Only a "specified" package is tested for a finished download of
                                // core.jar, in the directory that holds its sdk shell dex.
                                if ("specified".equals(info.pkgName) && !UpdateTask.isFinished(dir, "core.jar")) {
                                    status = 4;
                                    Log.d("SetupTask", "setup: check finish download and extract = false.");
                                    continue;
                                }
                                // 校验sdk_shell签名
                                if((verifyPolicy & 0x1) != 0) {
                                    if (!com.uc.webview.export.internal.utility.SignatureVerifier.verify(
                                            info.sdkShellModule.first, ctx, ctx,
                                            "com.UCMobile",null)) {
                                        status = 5;
                                        Log.d("SetupTask", "setup: check sdk_shell signature = false.");
                                        continue;
                                    }
                                }
                                // 使用SDK自带的sdk_shell_patch.dex覆盖之
                                File shellPatch = extractShellPatch(ctx);

                                ClassLoader loader = new ShellClassLoader(
                                        info.sdkShellModule.first
                                                + (shellPatch.exists() ?  ":" + shellPatch.getAbsolutePath() : ""),
                                        info.sdkShellModule.second,
                                        info.soDirPath, parent);
                                // The version fields are written into the exported Build class as
                                // they are read, so a failure partway leaves earlier fields set
                                // while API_LEVEL falls back to 1.
                                try {
                                    Class<?> cls = Class.forName(
                                            "com.uc.webview.browser.shell.Build$Version",
                                            false, loader);
                                    String ucmVersion = cls.getField("NAME")
                                            .get(null).toString();
                                    String ucmMinSdkVersion = cls.getField(
                                            "SUPPORT_SDK_MIN").get(null)
                                            .toString();

                                    com.uc.webview.export.Build.UCM_VERSION = ucmVersion;
                                    com.uc.webview.export.Build.UCM_SUPPORT_SDK_MIN = ucmMinSdkVersion;
                                    com.uc.webview.export.Build.Version.API_LEVEL = cls.getField("API_LEVEL").getInt(null);
                                } catch (Exception e) {
                                    com.uc.webview.export.Build.Version.API_LEVEL = 1;
                                }
                                // Core version and time are optional; on failure the previous
                                // values remain, possibly those of an earlier candidate.
                                try{
                                    Class<?> cls = Class.forName(
                                            "com.uc.webview.browser.shell.Build",
                                            false, loader);
                                    com.uc.webview.export.Build.CORE_VERSION = cls.getField("CORE_VERSION")
                                            .get(null).toString();
                                    com.uc.webview.export.Build.CORE_TIME = cls.getField("TIME")
                                            .get(null).toString();
                                } catch (Exception e){
                                }

                                boolean load = true;
                                // 未允许所有构建类型时，检查内核构建类型
                                if (!grant_all_builds) {
                                    Class<?> cls = Class.forName(
                                            "com.uc.webview.browser.shell.Build",
                                            false, loader);
                                    String buildType = (String) cls.getField("TYPE").get(null);
                                    // 包含SDK自带内核的包，或者正式的UCM版本
                                    if (!info.isSpecified && !(buildType.startsWith("ucrelease") || buildType.startsWith("ucpatch"))) {
                                        status = 7;
                                        load = false;
                                        Log.d("SetupTask", "setup: check build type buildType = " + buildType);
                                    }
                                }
                                if (!load) {
                                    continue;
                                } else {
                                    // A core version matched by core_ver_excludes gives status 8
                                    // and moves on to the next candidate.
                                    if (!isExcludedVersion(coreVerExcludes, loader)) {
                                        // 不在客户端指定的黑名单范围内
                                        if (info.soDirPath != null && info.soDirPath.length() > 0) {
                                            extractWebCoreLibraryIfNeeded(ctx,
                                                    info.soDirPath + "/libWebViewCore7z_UC.so",
                                                    info.soDirPath, true);
                                        }
                                        int sdkVer = 0;
                                        Object loaded;
                                        Class<?> clazz = loader.loadClass("com.uc.webview.browser.shell.SdkAuthentication");
                                        Method method = null;
                                        // Cores that lack the three-argument tryLoadUCCore are
                                        // called through the two-argument form in the else branch.
                                        try {
                                            method = clazz.getMethod("tryLoadUCCore", Context.class, UCMPackageInfo.class, HashMap.class);
                                        } catch (Exception e) {
                                        }
                                        if (method != null) {
                                            try {
                                                loaded = ReflectionUtil.invoke(null, clazz, method, new Object[]{ctx, info, options});
                                            } catch (Exception e1) {
                                                loaded = null;
                                                try {
                                                    // The error code comes from the first four
                                                    // characters of the thrown message, for example
                                                    // "9006: ..." gives 9006; if parsing fails it stays
                                                    // 0.
                                                    sdkVer = Integer.parseInt(e1.getMessage().substring(0,4));
                                                } catch (Exception e2){}
                                                Log.d("SetupTask", "setup: tryLoadUCCore(" + info.pkgName + ")=" + e1.getMessage());
                                            }
                                        } else {
                                            // 旧版本内核没有带参数列表的tryLoadUCCore
                                            loaded = ReflectionUtil.invoke(clazz, "tryLoadUCCore",
                                                    new Class[]{Context.class, UCMPackageInfo.class},
                                                    new Object[]{ctx, info});
                                        }
                                        // The result must be a Boolean true; null, false or a
                                        // caught failure rejects the candidate, while another type
                                        // throws ClassCastException into the outer catch.
                                        if (loaded == null || !(Boolean) loaded) {
                                            Log.d("SetupTask", "setup: tryLoadUCCore(" + info.pkgName + ")=" + loaded);
                                            // Example: sdkVer 9006 sets status 9006 and clears
                                            // stale libraries for this package; sdkVer 0 gives
                                            // status 9.
                                            status = (sdkVer > 9000) ? sdkVer : 9;
                                            if (sdkVer == 9006) {
                                                deleteStaleSo(info, new File(info.soDirPath), options);
                                            }
                                            continue;
                                        }

                                        // The core is accepted unless a signature check that
                                        // verifyPolicy requests fails. Example: verifyPolicy 6
                                        // verifies both the browser IF and the core impl modules,
                                        // and verifyPolicy 1 checks neither here.
                                        if(!((((verifyPolicy & 0x2) != 0) && !com.uc.webview.export.internal.utility.SignatureVerifier.verify(
                                                info.browserIFModule.first, ctx, ctx,
                                                "com.UCMobile", null))
                                                || ((((verifyPolicy & 0x4) != 0)) && !com.uc.webview.export.internal.utility.SignatureVerifier.verify(
                                                info.coreImplModule.first ,ctx, ctx,
                                                "com.UCMobile",null)))) {
                                            // The second loader spans the browser IF and core impl
                                            // dex files and uses the browser IF optimized
                                            // directory; the WebView class must load through it.
                                            ClassLoader dynamicClassLoader = new ShellClassLoader(
                                                    info.browserIFModule.first
                                                            + ":" + info.coreImplModule.first,
                                                    info.browserIFModule.second,
                                                    info.soDirPath, parent);
                                            Class<?> impl = Class.forName(
                                                    "com.uc.webkit.WebView", false,
                                                    dynamicClassLoader);
                                            if (impl != null) {
                                                // These two keys are the success marker that the
                                                // code after the loop tests.
                                                objectMap.put("ClassLoader", dynamicClassLoader);
                                                objectMap.put("UCMPackage", info);
                                                break;
                                            } else {
                                                Log.d("SetupTask", "setup: check dynamic load result = false");
                                                // 继续尝试下一个包
                                                status = 11;
                                            }
                                        } else {
                                            status = 10;
                                            Log.d("SetupTask", "setup: check core signature = false.");
                                        }
                                    } else {
                                        status = 8;
                                        // 在客户端指定的黑名单范围内
                                        Log.d("SetupTask", "setup: check excluded version = false.");
                                    }
                                }
                            } catch (Throwable e) {
                                // A candidate failure takes its status from a four-digit message
                                // prefix or, failing that, from the hash code of the exception's
                                // class name.
                                int errorCode = 0;
                                try {
                                    errorCode = Integer.parseInt(e.getMessage().substring(0,4));
                                } catch (Exception e2){}
                                // 当前UCM包加载失败，继续尝试其他包
                                if (errorCode > 0) {
                                    status = errorCode;
                                } else {
                                    status = e.getClass().getName().hashCode();
                                }
                                Log.e("SetupTask", "setup", e);
                            }
                        }
                    }
                    // 如果未找到可用UCM
                    if (!objectMap.containsKey("ClassLoader")) {
                        //报告未找到内核。包括沙盒目录下的和ucm安装版本的
                        int reason = listUCMPackages == null || listUCMPackages.size() == 0 ? 1 : 2;
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.arg1 = reason;
                        CoreSettings.getHandler().sendMessage(msg);
                        // The thrown message starts with the last status; the catch below records
                        // that status and the failure.
                        throw new RuntimeException(status + ": Available UCMobile core not found for setup.");
                    } else {
                        // The not-available listener is cleared only when a core class loader was
                        // found.
                        CoreSettings.setNotAvailableUCListener((NotAvailableUCListener) null);
                    }
                    BreakpadConfig config = (BreakpadConfig) options.get("BREAKPAD_CONFIG");
                    objectMap.put("BREAKPAD_CONFIG", config);
                    Log.d("SetupTask", "setup: BREAKPAD_CONFIG=" + config);
                    // Only the first task to finish setup records its map; run later compares
                    // sLoadedConfig with its own objectMap to decide whether this task performs
                    // the package load.
                    synchronized (sLoadLock) {
                        if (sLoadedConfig == null) {
                            sLoadedConfig = objectMap;
                        }
                    }
                    // The setup callback fires only on success, and its exceptions are swallowed.
                    if (setupCallback != null) {
                        try { setupCallback.onReceiveValue(this); } catch (Throwable ee) {}
                    }
                }catch(Throwable e) {
                    // status is still 0 when the failure happened before any check set it, such as
                    // a missing context.
                    IWaStat.WaStat.stat("sdk_stp_le", status);
                    CoreSettings.sStatMap.put("sdk_eci", status);
                    mException[0] = e;
                    if (failureCallback != null) {
                        try { failureCallback.onReceiveValue(this); } catch (Throwable ee) {}
                    }
                }
            }
            // Flag 2 is set when any candidate in the list is a "specified" package, whichever
            // candidate was chosen, and cleared otherwise; this step also runs after a failed
            // setup.
            boolean setSystemWebView = false;
            if(listUCMPackages != null) {
                Iterator<UCMPackageInfo> iterator = listUCMPackages.iterator();
                while(iterator.hasNext()){
                    UCMPackageInfo next = iterator.next();
                    if("specified".equals(next.pkgName)){
                        setSystemWebView = true;
                        break;
                    }
                }
            }
            if(setSystemWebView){
                CoreSettings.setFlag(2L);
            }else {
                CoreSettings.clearFlag(2L);
            }
        }
    }

    /**
     * Unpacks a 7z archive of native libraries into dstDir under sExtractLock. When
     * libWebCore_UC.so already exists and the marker files form one of the tested combinations,
     * needExtract becomes true and the method returns without touching any file. Otherwise dstDir
     * must be a directory and srcFile must exist, or it throws with the "1005:" or "1006:" prefix.
     */
    public static void extractWebCoreLibraryIfNeeded(Context context, String srcFile, String dstDir, boolean deleteAfterExtract) throws IOException {
        synchronized (sExtractLock) {
            File dstPath = new File(dstDir);
            boolean needExtract = false;
            if (new File(dstPath, "libWebCore_UC.so").exists()) {
                if ((!new File(dstPath, "0ec41bd4a70f6449cf48c0bdb8f02b9a").exists() && !new File(dstPath, "e3218dcadfd5601476f8c642ca5fe0c1").exists())
                        || new File(dstPath, "4e806c4c57a605e6977d9d6ac045f133").exists()
                        || new File(dstPath, "5b5b38fc6526f5ea41ab996c22506dad").exists()) {
                    needExtract = true;
                }
            }
            if (!needExtract) {
                if (dstPath.exists() && dstPath.isDirectory()) {
                    File xRawFile = new File(srcFile);
                    if (xRawFile.exists()) {
                        // Entries in the cache7zso directory older than 300000 ms, that is five
                        // minutes, are deleted before a new extraction begins.
                        File[] cachedFiles = getDir(context,"cache7zso/").listFiles();
                        if (null != cachedFiles) {
                            for (File file : cachedFiles) {
                                if ((System.currentTimeMillis() - file.lastModified()) > 300000L) {
                                    Utils.recursiveDelete(file, false, null);
                                }
                            }
                        }
                        // The temporary file only supplies a unique name; it is deleted at once,
                        // and the name is reused for a fresh directory under cache7zso.
                        File tempFile = File.createTempFile("7znothing","");
                        String tmpName = tempFile.getName();
                        tempFile.delete();
                        File xFile = getDir(context,"cache7zso/" + tmpName);
                        Log.d("SetupTask", "extractWebCoreLibraryIfNeeded: 7z size:" + xRawFile.length());
                        long start = System.currentTimeMillis();
                        Utils.decompress(true, context, xRawFile.getAbsolutePath(), xFile.getAbsolutePath());
                        Log.d("SetupTask", "extractWebCoreLibraryIfNeeded: costs(ms):" + (System.currentTimeMillis() - start));
                        //LOCK_PKG_EXTRACTED -> LOCK_PKG_EXTRACTING
                        new File(dstDir, "4e806c4c57a605e6977d9d6ac045f133").delete();
                        new File(dstDir, "0ec41bd4a70f6449cf48c0bdb8f02b9a").createNewFile();
                        File[] fileList = xFile.listFiles();
                        if (null != fileList) {
                            for (File file : fileList) {
                                // Each unpacked file replaces any file of the same name in dstDir;
                                // the results of delete and renameTo are not checked.
                                File dst = new File(dstPath, file.getName());
                                dst.delete();
                                file.renameTo(dst);
                            }
                        }
                        //LOCK_PKG_EXTRACTING -> LOCK_PKG_EXTRACTED
                        new File(dstDir, "4e806c4c57a605e6977d9d6ac045f133").createNewFile();
                        new File(dstDir, "0ec41bd4a70f6449cf48c0bdb8f02b9a").delete();
                        // The archive is deleted only after every file has been moved and the
                        // markers restored.
                        if (deleteAfterExtract) {
                            xRawFile.delete();
                        }
                        return;
                    } else {
                        throw new RuntimeException(String.format("1006:7Z file [%s] not exists.", xRawFile.getAbsolutePath()));
                    }
                } else {
                    throw new RuntimeException(String.format("1005:Directory [%s] not exists.", dstDir));
                }
            }
        }
    }

    /**
     * Loads the core's native library and always returns true. When dir, opts and extractTask are
     * all given, SdkAuthentication.checkedSoSize is called through reflection, and extractTask
     * runs only on an explicit false; a null result or a throw counts as a pass. The library is
     * then loaded from the first source that works: dir or the parent of dir, then app_plugins_lib
     * or lib under the data directory, then System.loadLibrary, whose failure is the only one that
     * propagates.
     */
    static boolean loadWebCoreLibrary(final BreakpadConfig breakpadConfig, final String dir, final Context context, HashMap<String, Object> opts, Runnable extractTask) {
        if(dir != null && opts != null && extractTask != null){
            boolean b = true;
            try {
                Boolean checkedSoSize = (Boolean)ReflectionUtil.invokeNoThrow("com.uc.webview.browser.shell.SdkAuthentication", "checkedSoSize", new Class[]{String.class, HashMap.class}, new Object[]{dir, opts});
                if (checkedSoSize == null || checkedSoSize) {
                    b = true;
                } else {
                    b = false;
                }
            }catch (Throwable e){}
            if(!b){
                extractTask.run();
            }
        }
        // Breakpad is configured before any library is loaded.
        if (breakpadConfig != null) {
            com.uc.webview.export.internal.BreakpadHelper.configure(context, dir, breakpadConfig);
        }
        boolean loadFromDir = false;
        try {
            if (dir != null && dir.length() != 0) {
                File file = new File(dir);
                // A directory is loaded directly, and an existing file is treated as a path inside
                // the directory to load; failures here fall through to the next source.
                if (file.isDirectory()) {
                    CoreInitializer.loadLibrary(context, dir);
                    loadFromDir = true;
                } else if (file.exists()) {
                    CoreInitializer.loadLibrary(context, file.getParent());
                    loadFromDir = true;
                }
            }
        } catch (Throwable e) {
        }
        if (!loadFromDir) {
        	try {
        		File file = new File(context.getApplicationInfo().dataDir
                                     + "/app_plugins_lib/libWebCore_UC.so");
                // app_plugins_lib is preferred over the app's own lib directory, and the library
                // is loaded from whichever of the two exists.
                if (!file.exists()) {
                    file = new File(context.getApplicationInfo().dataDir
                                    + "/lib/libWebCore_UC.so");
                }
                if (file == null || file.exists()) {
                	CoreInitializer.loadLibrary(context, (file == null)?new File(context.getApplicationInfo().dataDir
                                                             + "/app_plugins_lib/libWebCore_UC.so").getParent():file.getParent());
                    loadFromDir = true;
                }
        	} catch (Exception e) {
        	}
        }
        if (!loadFromDir) {
            System.loadLibrary("WebCore_UC");
        }
        return true;
    }

    /**
     * Presence of CoreFactoryImpl in this class loader means the core is bundled with the app;
     * setupCore is then skipped and the load phase uses FileLoadRunnable.
     */
    private static boolean isCoreFactoryAvailable() {
        boolean isAvailable = false;
        try {
            Class.forName("com.uc.webkit.sdk.CoreFactoryImpl");
            isAvailable = true;
        } catch (Exception e) {
        }
        return isAvailable;
    }
    
    public static Runnable getInitInUiThreadRun() {
    	return sInitInUiThreadRun;
    }

    /**
     * Lowercases and trims the path, then tests the "/sdcard" prefix and the external storage
     * path. Example: "/SDCARD/core" gives true and null gives false.
     */
    private static boolean isOnSdcard(String path){
        if (path == null) {
            return false;
        }
        String p = path.trim().toLowerCase();
        return p.startsWith("/sdcard")
                || p.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase());
    }

    /**
     * Reads the first line of the file "sdk_1" in another package's files directory and returns it
     * trimmed if that path exists on disk. A missing file, an empty file, a missing path or any
     * exception yields null.
     */
    private static String getSoPathFromFile(Context context, String pkg){
        try {
            // CONTEXT_IGNORE_SECURITY lets this process create a context for the other package in
            // order to locate its files directory.
            File pkgSdk1File = context.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY).getFileStreamPath("sdk_1");
            if (!pkgSdk1File.exists()){
                return null;
            }
            FileReader in = null;
            BufferedReader reader = null;
            try {
                in = new FileReader(pkgSdk1File);
                reader = new BufferedReader(in, 500);
                String pkgSdkInfo = reader.readLine();
                if (pkgSdkInfo != null){
                    String path = pkgSdkInfo.trim();
                    if (new File(path).exists()){
                        return path;
                    }
                }
            } catch (Exception e) {
            } finally {
                if(reader != null){
                    reader.close();
                }
                if(in != null){
                    in.close();
                }
            }
        } catch (Exception e){
            Log.e("SetupTask", "getSoPathFromFile", e);
        }
        return null;
    }

    /**
     * 进行初始化，成功或失败都不致exception。
     */
    private void initCore(Context context) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        ValueCallback<SetupTask> failureCallback = mCallbacks[4];
        synchronized (sLoadLock) {
            if (!sInitDone && sLoaded) {
             // 初始化内核
                SdkInitRunnable runnable = null;
                try {
                    runnable = new SdkInitRunnable(this, context);
                    // Must be a Boolean when present; a wrong type throws here and becomes an init
                    // failure.
                    Boolean init_setup_thread = (Boolean) mOptions.get("init_setup_thread");
                    Log.d("SetupTask", "init: init_setup_thread=" + init_setup_thread);
                    if (init_setup_thread != null && init_setup_thread) {
                        runnable.run();
                    } else {
                        SetupTask.sInitInUiThreadRun = runnable;
                        CoreSettings.prepareUiThread();
                        CoreSettings.runOnUiThread(runnable);
                        Log.d("SetupTask", "init: runOnUIThread and waiting.");
                        // Polls every 400 ms with no time limit, so the setup thread stays blocked
                        // until the UI thread has run the runnable.
                        while (!runnable.initialized) {
                            Log.i("SetupTask", "init: wait for initRun...");
                            CoreSettings.sleep(400L);
                        }
                    }
                    // An error stored by the runnable is rethrown, so it reaches the same failure
                    // handling as errors on this thread.
                    if(runnable.error != null){ throw runnable.error; }
                    Log.d("SetupTask", "init: initRun finished.");
                    CoreSettings.onInitFinished();
                    // Flag 524288 is set only for an installed package that
                    // CoreSettings.checkPackage accepts; a "specified" package never sets it.
                    if (sLoadedConfig != null) {
                        UCMPackageInfo pkgInfo = (UCMPackageInfo) sLoadedConfig.get("UCMPackage");
                        if(!"specified".equals(pkgInfo.pkgName)) {
                            if (CoreSettings.checkPackage(context, pkgInfo.pkgName)) {
                                CoreSettings.setFlag(524288L);
                            }
                        }
                    }
                    CoreSettings.afterInit(context);
                    IGlobalSettings global = CoreSettings.getGlobalSettings();
                    if (global != null) {
                        // 设置wap禁密
                        if (mOptions.containsKey("wap_deny")) {
                            Object wapBlock = mOptions.get("wap_deny");
                            global.setStringValue("SDKWapDeny", wapBlock == null ? "" : wapBlock.toString());
                            mOptions.remove("wap_deny");
                        }
                        // 设置广告过滤
                        if (mOptions.containsKey("proxy_adblock")) {
                            Object adBlock = mOptions.get("proxy_adblock");
                            boolean filter = false;
                            if (adBlock instanceof String) {
                                filter = Boolean.parseBoolean((String) adBlock);
                            } else {
                                // A value that is neither a String nor a Boolean throws
                                // ClassCastException, which turns the whole init into a failure.
                                filter = adBlock == null ? false : (Boolean) adBlock;
                            }
                            global.setBoolValue("SDKAdBlock", filter);
                        }

                        global.setStringValue("UBISiProfileId", com.uc.webview.export.Build.SDK_PROFILE_ID);
                        global.setStringValue("UBISiPrd", com.uc.webview.export.Build.SDK_PRD);
                    }
                    Log.d("SetupTask", "init: init success.");
                } catch (Throwable e) {
                    Log.e("SetupTask", "init error:" + e.getMessage());
                    int errorCode = 0;
                    try {
                        errorCode = Integer.parseInt(e.getMessage().substring(0,4));
                    } catch (Exception e2){}
                    // The stat code is the four-digit message prefix when it parses, otherwise the
                    // hash code of the exception's class name.
                    IWaStat.WaStat.stat("sdk_stp_le",
                            errorCode == 0 ? e.getClass().getName().hashCode() : errorCode);
                    CoreSettings.setCoreType(2);
                    mException[0] = e;
                    if (failureCallback != null) {
                        try {
                            failureCallback.onReceiveValue(this);
                        } catch (Throwable ex) {
                        }
                    }
                }
                // Set after failure as well, so later tasks never enter this block again.
                sInitDone = true;
                if (sLoadedConfig != null && sLoadedConfig.get("BREAKPAD_CONFIG") != null) {
                    com.uc.webview.export.internal.BreakpadHelper.activate();
                }
            } else if (!CoreSettings.isInitialized()) {
                CoreSettings.setCoreType(2);
            }
        }
    }

    /**
     * Blocks on sPauseLock while the pause flag is set, calling the pause callback before waiting
     * and the resume callback after waking; both callbacks run while sPauseLock is held.
     */
    private void waitWhilePaused() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        synchronized(sPauseLock) {
            if (sPaused) {
                ValueCallback<SetupTask> onPaused = mCallbacks[5];
                ValueCallback<SetupTask> onResume = mCallbacks[6];
                if (onPaused != null) {
                    try { onPaused.onReceiveValue(this); } catch (Throwable e) {}
                }
                try { sPauseLock.wait(); } catch (Throwable e) {}
                if (onResume != null) {
                    try { onResume.onReceiveValue(this); } catch (Throwable e) {}
                }
            }
        }
    }

    /**
     * 安装线程的入口，禁止直接调用。
     */
    @Override
    public void run() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        try {
            // Setup must not run on the main thread; calling run there throws, and the catch at
            // the end reports it through the exception callback.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new RuntimeException("Setup should not run in UI thread.");
            }
            Context sdkCtx = (Context) mOptions.get("CONTEXT");
            if (sdkCtx == null) {
                throw new RuntimeException("OPTION_CONTEXT is required for setup.");
            }
            // setup_priority must be an Integer when present and is applied to the thread
            // currently running the task; an invalid priority is ignored.
            Integer priority = (Integer) mOptions.get("setup_priority");
            Log.d("SetupTask", "start: setup_priority=" + priority);
            if (priority != null) {
                try {
                    android.os.Process.setThreadPriority(priority.intValue());
                } catch (Throwable e) {}
            }
            if (CoreSettings.sDataDir == null) {
                CoreSettings.sDataDir = sdkCtx.getApplicationInfo().dataDir;
            }
            boolean coreFactoryAvailable = isCoreFactoryAvailable();
            HashMap<String, Object> objectMap = new HashMap<String, Object>();
            // Computed before setup, so the sdk_stp stats are sent only by a task that starts
            // while the core is not yet initialized.
            boolean firstSetup = !CoreSettings.isInitialized();
            // One of three pause points, placed before setup, load and init.
            waitWhilePaused();
            try {
                if (firstSetup) {
                    IWaStat.WaStat.stat("sdk_stp");
                }
                // setupCore records its own failures; this catch only keeps unexpected throws from
                // skipping the load phase.
                setupCore(objectMap, coreFactoryAvailable);
                if (firstSetup && sLoadedConfig != null) {
                    IWaStat.WaStat.stat("sdk_stp_s");
                }
            } catch (Throwable e) {}
            waitWhilePaused();
            try {
                // The load phase runs only while nothing has loaded yet in this process.
                if (!sLoaded) {
                    ValueCallback<SetupTask> loadCallback = mCallbacks[1];
                    ValueCallback<SetupTask> failureCallback = mCallbacks[4];
                    // 加载内核
                    try {
                        // For a bundled core, an InitCrashImprover wraps the load runnables; when
                        // prepare reports it as deferred, it is parked in mPendingInit instead of
                        // running now.
                        if (coreFactoryAvailable) {
                            String soPath = (String) mOptions.get("soFilePath");
                            FileLoadRunnable fileLoadRunnable = new FileLoadRunnable(this, soPath);
                            InitCrashImprover icimprover = new InitCrashImprover(sdkCtx.getCacheDir(),
                                    new WebCoreLoadRunnable(this, soPath, sdkCtx, fileLoadRunnable), fileLoadRunnable);
                            icimprover.prepare();
                            if(icimprover.isDeferred()){
                                mPendingInit = icimprover;
                            }else{
                                icimprover.run();
                            }
                            CoreSettings.sLoadType = 1;
                        } else if (sLoadedConfig != null && sLoadedConfig == objectMap) {
                            synchronized (sLoadLock) {
                                CoreSettings.sClassLoader = (ClassLoader) sLoadedConfig.get("ClassLoader");
                                Log.d("SetupTask", "load: SDKFactory.sClassLoader["+ CoreSettings.sClassLoader.hashCode() +"]");
                                UCMPackageInfo info = (UCMPackageInfo) sLoadedConfig.get("UCMPackage");
                                Log.d("SetupTask", "load: UCMPackageInfo[" + info + "]");
                                String soPath = info.soDirPath;
                                // For an installed package, a path listed in that package's sdk_1
                                // file overrides the package's so directory.
                                if(! "specified".equals(info.pkgName)){
                                    String pkgSoPath = getSoPathFromFile(sdkCtx, info.pkgName);
                                    Log.d("SetupTask", "getSoPathFromFile=" + pkgSoPath);
                                    if(pkgSoPath != null){
                                        soPath = pkgSoPath;
                                    }
                                }
                                Log.d("SetupTask", "load: soDirPath=" + soPath);
                                PackageLoadRunnable packageLoadRunnable = new PackageLoadRunnable(this, soPath, info);
                                // The InitCrashImprover for a package uses the core impl optimized
                                // directory as its working directory.
                                InitCrashImprover icimprover = new InitCrashImprover(new File(info.coreImplModule.second), new BreakpadLoadRunnable(this, soPath, sdkCtx), packageLoadRunnable);
                                icimprover.prepare();
                                if(icimprover.isDeferred()){
                                    mPendingInit = icimprover;
                                }else{
                                    icimprover.run();
                                }
                                //记录信息
                                String policy = (String) objectMap.get("loadPolicy");
                                StringBuilder sb = new StringBuilder();
                                sb.append("Type:").append(policy);
                                if(info.pkgName != null){
                                    sb.append("\nPackage Name:").append(info.pkgName);
                                }
                                sb.append("\nSo files path:").append(info.soDirPath).append("\nDex files:\n").append(info.sdkShellModule.first)
                                        .append("\n").append(info.browserIFModule.first)
                                        .append("\n").append(info.coreImplModule.first);
                                CoreSettings.setCoreInfo(sb.toString());
                                // Load type 2 marks a specified package and 3 an installed one; 1
                                // was set above for a bundled core.
                                if("specified".equals(info.pkgName)){
                                    CoreSettings.sLoadType = 2;
                                }else {
                                    CoreSettings.sLoadType = 3;
                                }
                                sLoaded = true;
                            }
                        }
                        Log.d("SetupTask", "load: load finished");
                        if (loadCallback != null) {
                            try { loadCallback.onReceiveValue(this); } catch (Throwable e) {}
                        }
                    } catch (Throwable e) {
                        Log.e("SetupTask", "load error:" + e.getMessage());
                        // Clearing the recorded config lets the setup of a later task record a new
                        // one.
                        sLoadedConfig = null;
                        int errorCode = 0;
                        try {
                            errorCode = Integer.parseInt(e.getMessage().substring(0,4));
                        } catch (Exception e2){}
                        IWaStat.WaStat.stat("sdk_stp_le",
                                errorCode == 0 ? e.getClass().getName().hashCode() : errorCode);
                        mException[0] = e;
                        if (failureCallback != null) {
                            try { failureCallback.onReceiveValue(this); } catch (Throwable e2) {}
                        }
                    }
                }
                // The load stat is sent only by a first-time task, and only when the load actually
                // completed.
                if (firstSetup && sLoaded) {
                    IWaStat.WaStat.stat("sdk_stp_l");
                }
            } catch (Throwable e) {}
            waitWhilePaused();
            try {
                // initCore handles its own failures; it does nothing when no load happened or init
                // is already done.
                initCore(sdkCtx);
                if (firstSetup && CoreSettings.isInitialized() && CoreSettings.getCoreType() != 2) {
                    IWaStat.WaStat.stat("sdk_stp_i");
                }
            } catch (Throwable e) {}
        } catch (Throwable e) {
            // Reached for failures outside the phase blocks, such as running on the main thread or
            // a missing CONTEXT.
            mException[0] = e;
            ValueCallback<SetupTask> failureCallback = mCallbacks[4];
            if (failureCallback != null) {
                try { failureCallback.onReceiveValue(this); } catch (Throwable e2) {}
            }
        } finally {
            // 安装线程串行执行各个SetupTask
            if (isSetupThread()) {
                synchronized (sPendingTasks) {
                    // Both the size check and the hand-over run under the same lock that start
                    // uses, so a task queued by start is either posted here or causes start to
                    // create a new thread.
                    if (sPendingTasks.size() <= 0) {
                        sSetupThread.quit();
                        sSetupThread = null;
                    } else if (sSetupThread != null) {
                        new Handler(sSetupThread.getLooper()).post(sPendingTasks.poll());
                    }
                }
            }
        }
    }

    private final static boolean isExcludedVersion(String excludeRules, ClassLoader loader){
        boolean result = false;
        try {
            if (excludeRules != null && excludeRules.length() > 0) {
                String[] rules = excludeRules.split(",");
                if (rules.length > 0) {
                    String coreVersion = null;
                    Class<?> cls = Class.forName("com.uc.webview.browser.shell.Build", false, loader);
                    coreVersion = cls.getField("CORE_VERSION").get(null).toString();
                    Log.d("SetupTask", "isExcludedVersion: excludeRules=" + excludeRules + ", coreVersion=" + coreVersion);
                    if (coreVersion != null && coreVersion.length() > 0) {
                        for (String rule : rules) {
                            rule = rule.trim();
                            if (rule.length() > 0 && coreVersion.contains(rule)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {}
        return result;
    }

    /**
     * Compares the current thread with the shared setup thread; returns false whenever no setup
     * thread exists.
     */
    public static boolean isSetupThread() {
        return Thread.currentThread() == sSetupThread;
    }
}
