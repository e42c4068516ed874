/*
 * Persists login history and bind records as fastjson text in one private SharedPreferences file,
 * and builds the security data object with device ids and a timestamp. Every read parses the whole
 * stored value, and every write re-serialises and commits it, so no copy is kept in memory between
 * calls. The three writers and getHistoryAccounts are synchronized on the class, which serialises
 * their read-modify-write cycles. The page helpers at the end forward to RDSWraper.
 */
package com.ali.user.mobile.login.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.MeizuBindAccount;
import com.ali.user.mobile.rpc.MeizuBindHistory;
import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.ali.user.mobile.rpc.login.model.WUAData;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本机的登录历史、绑定账号和风控信息。历史按登录时间倒序，最多保留 MAX_HISTORY 个账号
 */
public class SecurityGuardManagerWraper {
    private static final String SP_NAME = "aliuser_security_store";
    private static final String KEY_HISTORY = "loginHistory";
    private static final String KEY_BIND = "meizuBindHistory";
    /**
     * putLoginHistory trims from the tail, so once 3 are kept, the least recently stored account
     * falls off when a fourth distinct one is added.
     */
    public static final int MAX_HISTORY = 3;

    private static SharedPreferences store() {
        return DataProviderFactory.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized List<HistoryAccount> getHistoryAccounts() {
        String json = store().getString(KEY_HISTORY, null);
        // A missing key skips parsing, and either absence or a null parse result gives a fresh
        // empty ArrayList, never null.
        List<HistoryAccount> list = json == null ? null : JSON.parseArray(json, HistoryAccount.class);
        return list == null ? new ArrayList<HistoryAccount>() : list;
    }

    private static void saveHistoryAccounts(List<HistoryAccount> list) {
        // commit writes synchronously and blocks the calling thread until the file is saved.
        store().edit().putString(KEY_HISTORY, JSON.toJSONString(list)).commit();
    }

    /**
     * 同一账号(按输入名或userId)只保留最新一条，放在最前
     */
    public static synchronized void putLoginHistory(HistoryAccount account, String extras) {
        // Accounts with no input name are never stored, since that name is the main duplicate key.
        if (account == null || TextUtils.isEmpty(account.userInputName)) {
            return;
        }
        // A loginTime of 0 is treated as unset and is stamped with the current time.
        if (account.loginTime == 0) {
            account.loginTime = System.currentTimeMillis();
        }
        List<HistoryAccount> list = getHistoryAccounts();
        // Walking backwards keeps indexes valid while removing; every stored entry matching by
        // input name, or by a non-zero userId, is dropped.
        for (int i = list.size() - 1; i >= 0; i--) {
            HistoryAccount old = list.get(i);
            // userId 0 is excluded so that entries without an id do not all match one another.
            if (account.userInputName.equals(old.userInputName) || (account.userId != 0 && account.userId == old.userId)) {
                list.remove(i);
            }
        }
        // With history [B, C, D], putting A gives [A, B, C, D] and the trim drops D; putting C
        // instead gives [C, B, D].
        list.add(0, account);
        while (list.size() > MAX_HISTORY) {
            list.remove(list.size() - 1);
        }
        saveHistoryAccounts(list);
    }

    public static synchronized void removeHistoryAccount(HistoryAccount account) {
        if (account == null) {
            return;
        }
        List<HistoryAccount> list = getHistoryAccounts();
        for (int i = list.size() - 1; i >= 0; i--) {
            // Matches by input name only, not userId; TextUtils.equals lets a null name remove
            // entries whose stored name is null.
            if (TextUtils.equals(account.userInputName, list.get(i).userInputName)) {
                list.remove(i);
            }
        }
        saveHistoryAccounts(list);
    }

    /**
     * The comparison is exact and case-sensitive, and the first match in newest-first order wins;
     * empty input returns null without reading the store.
     */
    public static HistoryAccount matchHistoryAccount(String loginAccount) {
        if (TextUtils.isEmpty(loginAccount)) {
            return null;
        }
        for (HistoryAccount account : getHistoryAccounts()) {
            if (loginAccount.equals(account.userInputName)) {
                return account;
            }
        }
        return null;
    }

    /**
     * 外部账号id对应的历史账号：先找绑定记录，再按绑定的token匹配历史账号的tokenKey
     */
    public static HistoryAccount matchByAccountId(String accountId) {
        // Every bind record with this id is tried in stored order, and the first history account
        // whose tokenKey equals that record's token is returned; a null accountId matches only
        // records whose id is null.
        for (MeizuBindAccount bind : getBindHistory().meizuBindHistory) {
            if (TextUtils.equals(accountId, bind.accountId)) {
                for (HistoryAccount account : getHistoryAccounts()) {
                    if (TextUtils.equals(bind.bindedToken, account.tokenKey)) {
                        return account;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 外部账号绑定时服务端给的token，没有绑定过时为null
     */
    public static String getBindedToken(String accountId) {
        for (MeizuBindAccount bind : getBindHistory().meizuBindHistory) {
            if (TextUtils.equals(accountId, bind.accountId)) {
                return bind.bindedToken;
            }
        }
        return null;
    }

    /**
     * Never returns null and never leaves the bind list null, so callers iterate it without
     * checks.
     */
    private static MeizuBindHistory getBindHistory() {
        String json = store().getString(KEY_BIND, null);
        MeizuBindHistory history = json == null ? null : JSON.parseObject(json, MeizuBindHistory.class);
        if (history == null) {
            history = new MeizuBindHistory();
        }
        if (history.meizuBindHistory == null) {
            history.meizuBindHistory = new ArrayList<MeizuBindAccount>();
        }
        return history;
    }

    public static synchronized void putBindAccount(MeizuBindAccount bindAccount) {
        MeizuBindHistory history = getBindHistory();
        boolean found = false;
        for (MeizuBindAccount account : history.meizuBindHistory) {
            // Every record with the same id is updated in place through update; the new record is
            // appended only when none exists, so stored order is kept.
            if (TextUtils.equals(account.accountId, bindAccount.accountId)) {
                account.update(bindAccount);
                found = true;
            }
        }
        if (!found) {
            history.meizuBindHistory.add(bindAccount);
        }
        // The whole history object, list included, is serialised back under KEY_BIND.
        store().edit().putString(KEY_BIND, JSON.toJSONString(history)).commit();
    }

    /**
     * 本机没有安全保镖的wua组件，返回null(调用方不带wua)
     */
    public static WUAData getWUA() {
        return null;
    }

    public static WSecurityData buildWSecurityData() {
        WSecurityData data = new WSecurityData();
        // wua is copied only when getWUA yields data, while apdId and umidToken are read from
        // AppInfo on each call.
        WUAData wua = getWUA();
        if (wua != null) {
            data.wua = wua.wua;
        }
        data.apdId = AppInfo.getInstance().getApdid();
        data.umidToken = AppInfo.getInstance().getUmid();
        // t is the current epoch time in milliseconds as a decimal string.
        data.t = String.valueOf(System.currentTimeMillis());
        return data;
    }

    // 以下为页面的风控行为采集，交给RDS

    public static void initPage(String pageName) {
        // Only the page name is sent, under the key "page"; it is delivered only when
        // RDSWraper.onPage finds a held context.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", pageName);
        RDSWraper.onPage(params);
    }

    /**
     * Each call attaches another plain key watcher, so calling it twice on one view reports each
     * change twice.
     */
    public static void onKeyDown(TextView view, String pageName, String viewName) {
        RDSWraper.observeKey(view, false);
    }

    public static void onKeyPwdDown(TextView view, String pageName, String viewName) {
        RDSWraper.observeKey(view, true);
    }

    /**
     * Wraps the view's current focus listener in the same way RDSWraper.observeFocus does.
     */
    public static void onFocusChange(View view, String pageName, String viewName) {
        RDSWraper.observeFocus(view);
    }

    public static void onControlClick(String pageName, String viewName) {
        // Reports the click with a null view, and only while RDSInfoSDK already holds a context.
        RDSWraper.controlClick(null);
    }
}
