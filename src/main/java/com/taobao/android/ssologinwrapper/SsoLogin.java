/*
 * Reads, shares and removes single-sign-on tokens through SsoManager for two account types
 * resolved from Authenticator, each represented by one default account recognised by a fixed name.
 * The token operations refuse the main thread, push the signature whitelist once, locate the
 * default account, then peek, add or remove it. regSsoStateListener starts a LoginStatusFetcher
 * that records the current nicks and registers a receiver for account changes. Each change spawns
 * an EventProcesser that waits for that baseline, rereads both nicks and reports differences to
 * the listener and as broadcasts, but only for the newest event.
 */
package com.taobao.android.ssologinwrapper;

import android.accounts.Account;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.sso.CalledFromWrongThreadException;
import com.taobao.android.sso.SsoManager;
import com.taobao.android.sso.SsoManager.UnauthorizedAccessException;
import com.taobao.android.sso.SsoStatesChangedListener;
import com.taobao.android.sso.UserInfo;
import com.taobao.android.sso.internal.Authenticator;
import com.taobao.android.sso.internal.Whitelist;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SsoLogin {
	public static final String TOKEN_TYPE = "alibaba:ssotoken";
	public static final String DEFAULT_ALIPAY_USERNAME = "支付宝主账号";
	public static final String DEFAULT_TAOBAO_USERNAME = "淘宝主账号";
	
	public static final String SSO_LOGIN_BROADCAST = "com.taobao.android.sso.login";
	public static final String SSO_LOGOUT_BROADCAST = "com.taobao.android.sso.logout";

	/**
	 * Static, so at most one receiver is registered across all instances; unRegSsoStateListener
	 * clears it.
	 */
	private static BroadcastReceiver mAccountChangedReceiver;

	protected String alipayAccountType() {
		return ALIPAY_ACCOUNT;
	}

	protected String taobaoAccountType() {
		return TAOBAO_ACCOUNT;
	}

	/**
	 * Resolved once in the constructor from the application context.
	 */
	private String ALIPAY_ACCOUNT;
	private String TAOBAO_ACCOUNT;
	/**
	 * Last known nicks, first filled by LoginStatusFetcher and then by each EventProcesser; they
	 * are the baseline that login and logout events are compared against.
	 */
	private String mTaobaoLoginNick;
	private String mAlipayLoginNick;
	private SsoStatesChangedListener mListener;
	/**
	 * Incremented per account-change broadcast; an EventProcesser acts only if its token still
	 * equals this value.
	 */
	private int mToken = 0;
	private Context mApplicationContext;
	/**
	 * True once both account types took the whitelist; once true the private updateWhiteList skips
	 * its work.
	 */
	private boolean mIsWhitelistUpdated = false;

	protected SsoLogin(Context context) {
		super();
		mApplicationContext = context.getApplicationContext();
		ALIPAY_ACCOUNT = Authenticator.getAlipayAccountType(mApplicationContext);
		TAOBAO_ACCOUNT = Authenticator.getTaobaoAccountType(mApplicationContext);
	}

	/**
	 * Converts each Whitelist string to a Signature, uses the parsed time in milliseconds as the
	 * version and pushes the array for both account types. Every exception is only printed, so a
	 * failure leaves the flag unchanged and a later call tries again.
	 */
	private void updateWhiteList() throws UnauthorizedAccessException, AuthenticatorException {
		try {
			if (!mIsWhitelistUpdated) {
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				Date d = sdf.parse(Whitelist.mWhitelistV);
				long version = d.getTime();
				String[] whitelist = Whitelist.mWhitelist;
				Signature[] signatures = new Signature[whitelist.length];
				int i = 0;
				for (String wl : whitelist) {
					Signature s = new Signature(wl);
					signatures[i] = s;
					i++;
				}
				mIsWhitelistUpdated = SsoManager.updateWhitelist(mApplicationContext, signatures, version,
						Authenticator.getAlipayAccountType(mApplicationContext));
				mIsWhitelistUpdated &= SsoManager.updateWhitelist(mApplicationContext, signatures, version,
						Authenticator.getTaobaoAccountType(mApplicationContext));
			}
		} catch (OperationCanceledException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caller-supplied signatures, not gated by the flag; returns true only when both updates
	 * finish without an exception.
	 */
	protected boolean updateWhiteList(Signature[] s, long version) throws UnauthorizedAccessException,
			AuthenticatorException {
		if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
			throw new CalledFromWrongThreadException();
		}
		boolean isUpdated = false;
		try {
			mIsWhitelistUpdated = SsoManager.updateWhitelist(mApplicationContext, s, version,
					Authenticator.getAlipayAccountType(mApplicationContext));
			mIsWhitelistUpdated &= SsoManager.updateWhitelist(mApplicationContext, s, version,
					Authenticator.getTaobaoAccountType(mApplicationContext));
			isUpdated = true;
		} catch (OperationCanceledException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			//do nothing
		}
		return isUpdated;
	}

	/**
	 * Returns the first account whose name equals the fixed default name for that type, or null
	 * for an empty type, no accounts or no match.
	 */
	private Account getDefaultAccount(String accountType) {
		Account value = null;
		if (!TextUtils.isEmpty(accountType)) {
			Account[] accounts = SsoManager.getAccounts(mApplicationContext, accountType);
			if (accounts == null || accounts.length == 0) {
				return value;
			}

			for (Account account : accounts) {
				if ((accountType.equals(Authenticator.getTaobaoAccountType(mApplicationContext)) && DEFAULT_TAOBAO_USERNAME
						.equals(account.name))
						|| (accountType.equals(Authenticator.getAlipayAccountType(mApplicationContext)) && DEFAULT_ALIPAY_USERNAME
								.equals(account.name))) {
					value = account;
					break;
				}
			}
		}
		return value;
	}

	/**
	 * Peeks the stored info for one account under TOKEN_TYPE and copies the bundle entries into a
	 * UserInfo. Returns null for an empty name, a missing bundle or any thrown exception.
	 */
	private UserInfo getUserInfo(String accountName, String accountType) throws UnauthorizedAccessException, AuthenticatorException {
		UserInfo info = null;
		if (TextUtils.isEmpty(accountName)){
			return info;
		}
		
		try {
			Bundle bundle = SsoManager.peekUserInfos(mApplicationContext, new String[] { accountName }, accountType,
					TOKEN_TYPE).getBundle(accountName);
			if (bundle != null) {
				info = new UserInfo();
				info.mNick = bundle.getString("accounts");
				info.mAccountType = accountType;
				info.mPhotoUrl = bundle.getString("photo-url");
				info.mShareApp = bundle.getString("share-app");
				info.mTokenTimestamp = bundle.getLong("token-timestamp");
				info.mSsoToken = bundle.getString("token");
			}
		} catch (OperationCanceledException e) {
			e.printStackTrace();
		} catch (android.accounts.AuthenticatorException e) {
			e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Taobao entry first, then Alipay; accounts without a token are left out, so the list may be
	 * empty.
	 */
	protected List<UserInfo> peekSsoInfo() throws UnauthorizedAccessException, AuthenticatorException {
		if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
			throw new CalledFromWrongThreadException();
		}
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		updateWhiteList();
		String[] accountTypes = { TAOBAO_ACCOUNT, ALIPAY_ACCOUNT };
		for (String accountType : accountTypes) {
			Account account = getDefaultAccount(accountType);
			if (account != null) {
				UserInfo info = getUserInfo(account.name, accountType);
				if (info != null && !TextUtils.isEmpty(info.mSsoToken)) {
					list.add(info);
				}
			}
		}
		return list;
	}

	protected boolean shareSsoToken(String token, String userName, String photoUrl, String accountType)
			throws UnauthorizedAccessException, AuthenticatorException {
		// The token is masked in the log.
		Log.d("ssologin", "shareSsoToken: ssoToken " + (TextUtils.isEmpty(token) ? "" : "***") + " | nick "
				+ userName + " | photoUrl " + photoUrl + " | accountType " + accountType);
		if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
			throw new CalledFromWrongThreadException();
		}
		boolean result = false;
		// Token, name and type are all required; missing one returns false before touching
		// accounts.
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(accountType)) {
			return result;
		}

		updateWhiteList();

		Account defaultAccount = getDefaultAccount(accountType);

		try {
			if (defaultAccount == null) {
				if (accountType.equals(ALIPAY_ACCOUNT)) {
					// A first share creates the account under the fixed default name; the cast
					// needs the application context to be an Application.
					SsoManager.addAccountWithToken(mApplicationContext, userName, DEFAULT_ALIPAY_USERNAME, TOKEN_TYPE,
							token, photoUrl, ((Application) mApplicationContext).getApplicationInfo().loadLabel(mApplicationContext.getPackageManager())
									.toString(), accountType);
				} else if (accountType.equals(TAOBAO_ACCOUNT)) {
					SsoManager.addAccountWithToken(mApplicationContext, userName, DEFAULT_TAOBAO_USERNAME, TOKEN_TYPE,
							token, photoUrl, ((Application) mApplicationContext).getApplicationInfo().loadLabel(mApplicationContext.getPackageManager())
									.toString(), accountType);
				}
			} else {
				// The existing account is removed and re-added under the same name to carry the
				// new token; if removal fails, the old account stays and false is returned.
				boolean removeAccountResult = SsoManager.removeAccount(mApplicationContext, defaultAccount);
				if (!removeAccountResult) {
					return result;
				}
				SsoManager.addAccountWithToken(mApplicationContext, userName, defaultAccount.name, TOKEN_TYPE,
						token, photoUrl, ((Application) mApplicationContext).getApplicationInfo().loadLabel(mApplicationContext.getPackageManager())
								.toString(), accountType);
			}
		} catch (OperationCanceledException ope) {
			ope.printStackTrace();
			Log.w("SsoLogin", "share token has been canceled");
			return result;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return result;
		} catch (RuntimeException re) {
			re.printStackTrace();
			return result;
		} catch (Exception e) {
			// e.g. UnauthorizedAccessException: the token was not shared
			e.printStackTrace();
			return result;
		}

		result = true;
		return result;
	}

	protected boolean logout(String nick, String accountType) throws UnauthorizedAccessException,
			AuthenticatorException {
		if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
			throw new CalledFromWrongThreadException();
		}
		Log.v("SsoLogin", "logout: " + nick);
		boolean result = false;
		if (TextUtils.isEmpty(nick)) {
			return result;
		}
		updateWhiteList();
		Account defaultAccount = getDefaultAccount(accountType);
		if (defaultAccount != null) {
			Log.v("ssologin", "find defaultAccount");
			UserInfo userInfo = this.getUserInfo(defaultAccount.name, accountType);
			// Removal happens only when the stored nick equals the given nick, so logging out one
			// user leaves another user's account in place.
			if (userInfo != null && nick.equals(userInfo.mNick)) {
				try {
					result = SsoManager.removeAccount(mApplicationContext, defaultAccount);
				} catch (OperationCanceledException e) {
					e.printStackTrace();
				} catch (IOException e){
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					//do nothing
				}
			}
		}
		return result;
	}

	/**
	 * Returns the default account's nick, or null when no account or info exists.
	 */
	private String getLoginUserName(String accountType) throws UnauthorizedAccessException, AuthenticatorException {
		String userName = null;
		if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
			throw new CalledFromWrongThreadException();
		}
		// cannot run on mainthread
		updateWhiteList();
		Account account = getDefaultAccount(accountType);
		if (account != null) {
			UserInfo info = getUserInfo(account.name,accountType);
			if (info != null) {
				userName = info.mNick;
			}  
		}

		return userName;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void regSsoStateListener(SsoStatesChangedListener l) {
		if (l != null) {
			// The listener is replaced on every call; the fetcher and receiver are created only
			// while no receiver exists.
			mListener = l;
			if (mAccountChangedReceiver == null) {
				LoginStatusFetcher lsf = new LoginStatusFetcher();
				// Runs on the shared thread pool instead of the default executor where the API
				// allows it.
				if (Build.VERSION.SDK_INT > 11) {
					lsf.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					lsf.execute();
				}

				IntentFilter filter = new IntentFilter("android.accounts.LOGIN_ACCOUNTS_CHANGED");
				mAccountChangedReceiver = new AccountChangedReceiver(lsf);
				mApplicationContext.registerReceiver(mAccountChangedReceiver, filter);
			}
		}
	}

	/**
	 * The receiver is unregistered only if a listener was set.
	 */
	protected void unRegSsoStateListener() {
		if (mListener != null) {
			mListener = null;
			if (mAccountChangedReceiver != null) {
				mApplicationContext.unregisterReceiver(mAccountChangedReceiver);
				mAccountChangedReceiver = null;
			}
		}
	}

	/**
	 * Turns each account-change broadcast into an EventProcesser run, keeping only the newest one
	 * alive.
	 */
	private class AccountChangedReceiver extends BroadcastReceiver {
		private EventProcesser lastEvent;
		private LoginStatusFetcher mLoginStatusFetcher;

		public AccountChangedReceiver(LoginStatusFetcher lsf) {
			mLoginStatusFetcher = lsf;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mListener != null) {
				try {
					// A still-running previous event is cancelled so that its stale result is not
					// delivered.
					if (lastEvent != null && !lastEvent.isCancelled() && lastEvent.getStatus() != AsyncTask.Status.FINISHED) {
						try {
							lastEvent.cancel(true);
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
					if (Build.VERSION.SDK_INT > 11) {
						lastEvent = new EventProcesser(++mToken, mLoginStatusFetcher);
						lastEvent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						lastEvent = new EventProcesser(++mToken, mLoginStatusFetcher);
						lastEvent.execute();
					}

				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rereads both nicks in the background and compares them on the main thread with the stored
	 * baseline.
	 */
	private class EventProcesser extends AsyncTask<Void, Void, String[]> {
		private int mTmpToken;
		private LoginStatusFetcher mLoginStatusFetcher;

		public EventProcesser(int token, LoginStatusFetcher lsf) {
			mTmpToken = token;
			mLoginStatusFetcher = lsf;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			String[] nicks = null;
			try {
				// Blocks until LoginStatusFetcher has set the baseline nicks.
				mLoginStatusFetcher.wait4Finsh();
				nicks = new String[2];
				nicks[0] = getLoginUserName(TAOBAO_ACCOUNT);
				nicks[1] = getLoginUserName(ALIPAY_ACCOUNT);
			} catch (Exception e) {
				e.printStackTrace();
				// A token of -1 never matches mToken, so a failed read is ignored.
				mTmpToken = -1;
				nicks = null;
			}
			return nicks;
		}

		@Override
		protected void onPostExecute(String[] nick) {
			// Stale results are dropped: if broadcasts produced tokens 3 and 4, task 3 sees mToken
			// 4 and does nothing.
			if (mTmpToken == mToken) {
				try {
					if (mListener == null)
						return;

					// A login is reported when the new nick is present and differs from the old
					// one; a logout, carrying the old nick, when the new one is empty and the old
					// one was not.
					if (nick[0] != null && !nick[0].equals(mTaobaoLoginNick)) {
						mListener.onSsoLogin(nick[0], TAOBAO_ACCOUNT);
						if (mApplicationContext != null) {
							Intent intent = new Intent(SSO_LOGIN_BROADCAST);
							intent.putExtra("taobao_account_login_success", true);
							mApplicationContext.sendBroadcast(intent);
						}
					} else if(TextUtils.isEmpty(nick[0]) && !TextUtils.isEmpty(mTaobaoLoginNick)){
						mListener.onSsoLogout(mTaobaoLoginNick, TAOBAO_ACCOUNT);
						if (mApplicationContext != null) {
							Intent intent = new Intent(SSO_LOGOUT_BROADCAST);
							intent.putExtra("taobao_account_logout_success", true);
							mApplicationContext.sendBroadcast(intent);
						}
					}

					if (nick[1] != null && !nick[1].equals(mAlipayLoginNick)) {
						mListener.onSsoLogin(nick[1], ALIPAY_ACCOUNT);
						if (mApplicationContext != null) {
							Intent intent = new Intent(SSO_LOGIN_BROADCAST);
							intent.putExtra("alipay_account_login_success", true);
							mApplicationContext.sendBroadcast(intent);
						}
					} else if(TextUtils.isEmpty(nick[1]) && !TextUtils.isEmpty(mAlipayLoginNick)){
						mListener.onSsoLogout(mAlipayLoginNick, ALIPAY_ACCOUNT);
						if (mApplicationContext != null) {
							Intent intent = new Intent(SSO_LOGOUT_BROADCAST);
							intent.putExtra("alipay_account_logout_success", true);
							mApplicationContext.sendBroadcast(intent);
						}
					}
				} finally {
					// Runs even on the early return with no listener, so the baseline always
					// follows the latest read.
					mTaobaoLoginNick = nick[0];
					mAlipayLoginNick = nick[1];
				}

			}
			super.onPostExecute(nick);
		}
	}

	/**
	 * Fills the baseline nicks once, then marks itself finished and wakes any EventProcesser
	 * blocked in wait4Finsh.
	 */
	private class LoginStatusFetcher extends AsyncTask<Void, Void, Void> {
		private boolean mIsFinsh = false;
		private boolean mIsWaitting = false;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				mTaobaoLoginNick = getLoginUserName(TAOBAO_ACCOUNT);
				mAlipayLoginNick = getLoginUserName(ALIPAY_ACCOUNT);
				synchronized (this) {
					mIsFinsh = true;
					// The flags are read and set under the same monitor as wait4Finsh, so a waiter
					// cannot miss the notification.
					if (mIsWaitting) {
						notifyAll();
						mIsWaitting = false;
					}
				}
			} catch (UnauthorizedAccessException e) {
				e.printStackTrace();
			} catch (AuthenticatorException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// A failed fetch still ends the wait, leaving the baseline as far as it was read.
				synchronized (this) {
					mIsFinsh = true;
					notifyAll();
				}
			}
			return null;
		}

		/**
		 * Returns at once if the fetch has finished; otherwise waits until notified. An interrupt
		 * is printed and the method returns.
		 */
		public void wait4Finsh() {
			synchronized (this) {
				if (!mIsFinsh) {
					try {
						mIsWaitting = true;
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
