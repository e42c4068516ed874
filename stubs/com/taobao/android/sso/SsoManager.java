/*
 * Stand-in for the SSO SDK's account store shared by the apps of one maker: accounts per account type,
 * each with its nick, token (of one token type), photo url, sharing app and share time, kept in the
 * private prefs "sso_accounts". An account type can be read or changed only after a whitelist was
 * pushed for it (else UnauthorizedAccessException); an older whitelist version never replaces a newer
 * one. Adding or removing an account sends android.accounts.LOGIN_ACCOUNTS_CHANGED.
 */
package com.taobao.android.sso;

import android.accounts.Account;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SsoManager {

    public static class UnauthorizedAccessException extends Exception {
        public UnauthorizedAccessException(String message) {
            super(message);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("sso_accounts", Context.MODE_PRIVATE);
    }

    public static synchronized boolean updateWhitelist(Context context, Signature[] signatures, long version,
            String accountType) throws UnauthorizedAccessException, AuthenticatorException, OperationCanceledException,
            IOException {
        if (signatures == null || accountType == null) {
            return false;
        }
        if (version < prefs(context).getLong("whitelist/" + accountType, Long.MIN_VALUE)) {
            return false;
        }
        StringBuilder list = new StringBuilder();
        for (Signature signature : signatures) {
            list.append(signature.toCharsString()).append(',');
        }
        prefs(context).edit().putLong("whitelist/" + accountType, version)
                .putString("signatures/" + accountType, list.toString()).commit();
        return true;
    }

    private static void checkAccess(Context context, String accountType) throws UnauthorizedAccessException {
        if (accountType == null || !prefs(context).contains("whitelist/" + accountType)) {
            throw new UnauthorizedAccessException("no whitelist for account type " + accountType);
        }
    }

    /** The accounts of a type; none before its whitelist was pushed. */
    public static synchronized Account[] getAccounts(Context context, String accountType) {
        List<Account> accounts = new ArrayList<Account>();
        if (accountType != null && prefs(context).contains("whitelist/" + accountType)) {
            for (String key : prefs(context).getAll().keySet()) {
                if (key.startsWith("account/" + accountType + "/")) {
                    accounts.add(new Account(key.substring(("account/" + accountType + "/").length()), accountType));
                }
            }
        }
        return accounts.toArray(new Account[accounts.size()]);
    }

    public static synchronized Bundle peekUserInfos(Context context, String[] accountNames, String accountType,
            String tokenType) throws UnauthorizedAccessException, OperationCanceledException, AuthenticatorException,
            IOException {
        checkAccess(context, accountType);
        Bundle infos = new Bundle();
        for (String name : accountNames) {
            String stored = prefs(context).getString("account/" + accountType + "/" + name, null);
            try {
                JSONObject account = stored == null ? null : new JSONObject(stored);
                if (account != null && account.optString("token-type").equals(tokenType)) {
                    Bundle info = new Bundle();
                    info.putString("accounts", account.optString("accounts", null));
                    info.putString("photo-url", account.optString("photo-url", null));
                    info.putString("share-app", account.optString("share-app", null));
                    info.putLong("token-timestamp", account.optLong("token-timestamp"));
                    info.putString("token", account.optString("token", null));
                    infos.putBundle(name, info);
                }
            } catch (JSONException e) {
                throw new AuthenticatorException(e);
            }
        }
        return infos;
    }

    public static void addAccountWithToken(Context context, String nick, String accountName, String tokenType,
            String token, String photoUrl, String shareApp, String accountType) throws UnauthorizedAccessException,
            AuthenticatorException, OperationCanceledException, IOException {
        synchronized (SsoManager.class) {
            checkAccess(context, accountType);
            try {
                JSONObject account = new JSONObject();
                account.put("accounts", nick);
                account.put("token-type", tokenType);
                account.put("token", token);
                account.put("photo-url", photoUrl);
                account.put("share-app", shareApp);
                account.put("token-timestamp", System.currentTimeMillis());
                prefs(context).edit().putString("account/" + accountType + "/" + accountName, account.toString()).commit();
            } catch (JSONException e) {
                throw new AuthenticatorException(e);
            }
        }
        context.sendBroadcast(new Intent("android.accounts.LOGIN_ACCOUNTS_CHANGED"));
    }

    public static boolean removeAccount(Context context, Account account) throws UnauthorizedAccessException,
            AuthenticatorException, OperationCanceledException, IOException {
        String key = "account/" + account.type + "/" + account.name;
        synchronized (SsoManager.class) {
            checkAccess(context, account.type);
            if (!prefs(context).contains(key)) {
                return false;
            }
            prefs(context).edit().remove(key).commit();
        }
        context.sendBroadcast(new Intent("android.accounts.LOGIN_ACCOUNTS_CHANGED"));
        return true;
    }
}
