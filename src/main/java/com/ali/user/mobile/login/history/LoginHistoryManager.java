/*
 * Contract for storing and querying LoginHistory entries: save, update, delete, list by type, get
 * the latest, look up by account, and close.
 */
package com.ali.user.mobile.login.history;

import java.util.List;

public interface LoginHistoryManager {
    public void saveHistory(LoginHistory history);

    public int deleteAllLoginHistory();

    public int deleteLoginHistory(String account, String type);

    public boolean updateHistory(LoginHistory history);

    public List<LoginHistory> getHistoryList(String type);

    public LoginHistory getLatestHistory();

    public LoginHistory getHistoryByAccount(LoginHistory history);

    public void close();
}
