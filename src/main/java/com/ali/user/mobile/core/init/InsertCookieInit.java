/*
 * Periodically writes a signed cookie, named by INSERT_KEY, into the WebView cookie store for each
 * domain in one of two lists. init and initViaHandler both pick the list from index and repeat
 * every 15 minutes. Only index 3 selects insertUrls; every other value selects insertUrlsDaily.
 * init uses a one-thread scheduled executor, while initViaHandler uses a Handler that re-posts
 * itself. Each pass calls synCookies once per domain, which builds a timestamp-and-appkey string,
 * has the security SDK turn it into a cookie value and syncs it into the CookieManager. Both
 * schedulers rely on DataProviderFactory already holding the application context and data
 * provider.
 */
package com.ali.user.mobile.core.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.core.thread.MainThreadExecutor;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.pnf.dex2jar;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class InsertCookieInit {
    private static final String TAG = InsertCookieInit.class.getSimpleName();
    public static  String[] insertUrls = {".alijk.com",".jiyoujia.com",".cainiao.com",".pailitao.com",
            ".alitrip.hk",".autonavi.com", ".alitrip.com", ".5xpin.com",
            ".xiami.com",".juhuasuan.com",".cnzz.com",".yao.95095.com",
            ".aliqin.cn",".aliyun.com",".aliloan.com", ".umeng.com", ".alibado.com",
            ".alibaba.com.cn",".tmall.hk",".yunos.com", ".alimama.com",".laiwang.com",
            ".im.alisoft.com",".aliloan.com", ".tao123.com", ".hitao.com", ".taohua.com",
            ".koubei.com", ".alibaba.com", ".1688.com", ".tmall.com", ".taobao.com",
            ".wmlp.com", ".etao.com", ".tanx.com", };
    /**
     * Period in milliseconds for initViaHandler: 900000 ms is 15 minutes, the same period init
     * passes to scheduleAtFixedRate.
     */
    private static final int TIME = 900000;

    /**
     * Same entries as insertUrls plus one extra trailing domain; this list is used for every index
     * except 3.
     */
    public static String[] insertUrlsDaily = {".alijk.com",".jiyoujia.com",".cainiao.com",".pailitao.com",
            ".alitrip.hk",".autonavi.com", ".alitrip.com", ".5xpin.com",
            ".xiami.com",".juhuasuan.com",".cnzz.com",".yao.95095.com",
            ".aliqin.cn",".aliyun.com",".aliloan.com", ".umeng.com", ".alibado.com",
            ".alibaba.com.cn",".tmall.hk",".yunos.com", ".alimama.com",".laiwang.com",
            ".im.alisoft.com",".aliloan.com", ".tao123.com", ".hitao.com", ".taohua.com",
            ".koubei.com", ".alibaba.com", ".1688.com", ".tmall.com", ".taobao.com",
            ".wmlp.com", ".etao.com", ".tanx.com",".daily.taobao.net", };

    /**
     * Cookie name; synCookies writes entries of the form vst=<value>;.
     */
    public static String INSERT_KEY = "vst";

    @SuppressLint("NewApi")
    public static void init(final int index){
        AliUserLog.d(TAG, "SecurityInit 初始化开始");
        // A new single-thread executor is created on every call and not kept, so each call adds
        // another independent 15-minute task that nothing here can cancel.
        ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
        // The first run comes one minute after the call, then one every 15 minutes.
        service.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                String[] insertUrls;
                switch (index){
                    case 0:
                        insertUrls = InsertCookieInit.insertUrlsDaily;
                        break;
                    case 1:
                        insertUrls = InsertCookieInit.insertUrlsDaily;
                        break;
                    case 2:
                        insertUrls = InsertCookieInit.insertUrlsDaily;
                        break;
                    case 3:
                        insertUrls = InsertCookieInit.insertUrls;
                        break;
                    case 4:
                        insertUrls = InsertCookieInit.insertUrlsDaily;
                        break;
                    default:
                        insertUrls = InsertCookieInit.insertUrlsDaily;
                        break;
                }
                // Each domain is signed and set separately, and every Throwable is caught. One
                // failing domain therefore neither skips the rest nor escapes run, where an
                // exception would suppress all later scheduled runs.
                for(String insertUrl:insertUrls){
                    try {
                        synCookies(insertUrl);
                    } catch (SecException e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1, 15, TimeUnit.MINUTES);
    }

    /**
     * Unlike init, the first sync happens only after TIME (15 minutes) rather than after one
     * minute.
     */
    public static void initViaHandler(final int index){
        MainThreadExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        dex2jar.b(dex2jar.a() ? 1 : 0);
                        AliUserLog.d(TAG, "SecurityInit 初始化开始");
                        // The no-argument Handler binds to the Looper of the thread running this
                        // block, so every later run happens on that same thread.
                        final Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            public void run() {
                                dex2jar.b(dex2jar.a() ? 1 : 0);
                                String[] insertUrls;
                                switch (index){
                                    case 0:
                                        insertUrls = InsertCookieInit.insertUrlsDaily;
                                        break;
                                    case 1:
                                        insertUrls = InsertCookieInit.insertUrlsDaily;
                                        break;
                                    case 2:
                                        insertUrls = InsertCookieInit.insertUrlsDaily;
                                        break;
                                    case 3:
                                        insertUrls = InsertCookieInit.insertUrls;
                                        break;
                                    case 4:
                                        insertUrls = InsertCookieInit.insertUrlsDaily;
                                        break;
                                    default:
                                        insertUrls = InsertCookieInit.insertUrlsDaily;
                                        break;
                                }
                                for(String insertUrl:insertUrls){
                                    try {
                                        synCookies(insertUrl);
                                    } catch (SecException e) {
                                        e.printStackTrace();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Trigger the handler again after the time period.
                                handler.postDelayed(this, TIME);
                            }
                        };
                        handler.postDelayed(runnable, TIME);

                    }
                }
        );
    }

    /**
     * Signs and sets one cookie for domain. A SecException from the security SDK propagates to the
     * caller, whose loop catches it and moves on to the next domain.
     */
    @SuppressWarnings("deprecation")
    public static void synCookies(String domain) throws SecException {
        Context context = DataProviderFactory.getApplicationContext();
        // The sync manager instance must exist before getInstance().sync() is called at the end of
        // this method.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String appKey = DataProviderFactory.getDataProvider().getAppkey();
        // The signature input is the current time in milliseconds and the app key joined by a bar,
        // e.g. time 1000 and key abc give 1000|abc, so each call signs a fresh value.
        String data = System.currentTimeMillis() + "|" + appKey;
        String authCode = DataProviderFactory.getDataProvider().getAuthCode();
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        String cookie = securityGuardManager.getSecureSignatureComp().getSafeCookie(data, appKey,authCode);
        StringBuilder sbCookie = new StringBuilder();
        sbCookie.append(INSERT_KEY + "=").append(cookie).append(";");
        // setCookie takes the domain string as its URL argument; with a cookie value of xyz the
        // stored string is vst=xyz;.
        cookieManager.setCookie(domain, sbCookie.toString());
        // Copies the in-memory cookies to persistent storage so WebViews can read them.
        CookieSyncManager.getInstance().sync();
    }

}
