/*
 * Singleton that hands saving and reading of login history to
 * SecurityGuardManagerWraper. Failures are swallowed: a save error is printed and dropped, and a
 * read error returns an empty list.
 */
package com.ali.user.mobile.db;

import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.rpc.HistoryAccount;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryOperater {

    private static LoginHistoryOperater instance;

    public static LoginHistoryOperater getInstance() {
        if(instance == null){
            instance = new LoginHistoryOperater();
        }
        return instance;
    }

    private LoginHistoryOperater() {

    }

    public void saveHistory(HistoryAccount loginHistory,String extras) {
        try {
            // Any Throwable, Errors included, is caught here, so a failed history write never
            // reaches the caller.
            SecurityGuardManagerWraper.putLoginHistory(loginHistory,extras);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public List<HistoryAccount> getHistoryList(String appCode) {
        try {
            // Only Exceptions are caught here, so an Error from the wrapper still propagates,
            // unlike in saveHistory.
            return SecurityGuardManagerWraper.getHistoryAccounts();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public int deleteLoginHistory(long loginTime) {
        return 0;
    }

    public int deleteAllLoginHistory() {
        return 0;
    }
}
