/*
 * Sends an OSTP request string through the Fido agent singleton and judges server replies.
 * sendOstpMessage serialises calls to the agent. On an S6 it uses a static busy flag, a timestamp
 * and a sequence counter, all guarded by the class lock. On other devices it holds the class lock
 * for the whole call. fidoProcess builds the OstpIn message and calls process only once isInited
 * has been set by the init handler; otherwise it returns null. checkServerReply and
 * isServerMessageValid turn a server JSON reply into a TaskResult.
 */
package com.alipay.security.mobile.fingerprint.samsung;

import android.util.Log;

import com.alipay.security.mobile.auth.AuthenticatorCallback;
import com.alipay.security.mobile.auth.AuthenticatorOperation;
import com.alipay.security.mobile.auth.message.AuthenticatorMessage;
import com.alipay.security.mobile.auth.message.OstpMessage;
import com.alipay.security.mobile.util.CommonUtils;
import com.garletra.android.framework.agent.Fido;
import com.garletra.android.framework.agent.api.OstpIn;
import com.garletra.android.framework.agent.api.ResultType;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungFingerPrintsOperation extends AuthenticatorOperation {

	/**
	 * Origin passed with every process call.
	 */
	private static String origin = "https://assets.example/";

	/**
	 * Set to true by SamsungNNLFIDOFingerPrint.InitHandler when the agent's init message arrives;
	 * until then every request returns null.
	 */
	public static boolean isInited = false;

	// 引入log
	public final String aTAG = SamsungFingerPrintsOperation.class.getSimpleName();

	/**
	 * Shared by the S6 path and read and written only under the class lock: the start time of the
	 * running process, whether one is running, and a counter that identifies each start.
	 */
	private static long mLastFidoProcessTime = 0;
	private static boolean isInFidoProcess = false;
	private static long mFidoProcessSeq = 0;

	public SamsungFingerPrintsOperation(AuthenticatorMessage message,
			AuthenticatorCallback callback) {
		super(message, callback);
	}

	protected final Fido.Response sendOstpMessage(String ostpIn,
			boolean isCheckPolicy) {
		// Same as the three-argument form with a null token.
		return sendOstpMessage(ostpIn, isCheckPolicy, null);
	}

	protected final Fido.Response sendOstpMessage(String ostpIn,
			boolean isCheckPolicy, String token) {

		// On an S6 the process itself holds no lock. A request arriving within 10000 ms of a running process gets
		// null. After that window, the running process is cancelled and replaced.
		if (CommonUtils.isSamSungS6()) {
			Log.d("msp", "is samsung s6");
			final long seq;
			synchronized (SamsungFingerPrintsOperation.class) {
				if (isInFidoProcess
						&& System.currentTimeMillis() - mLastFidoProcessTime <= 10000) {
					return null;
				} else {
					if (isInFidoProcess) {
						try {
							Fido.Instance().cancelProcess();
						} catch (Exception e) {
						}
					}
					mLastFidoProcessTime = System.currentTimeMillis();
					isInFidoProcess = true;
					// Each start takes a new number. If a later call cancels this one and starts
					// its own, mFidoProcessSeq moves on, so this call must not clear the flag that
					// now belongs to the later call.
					seq = ++mFidoProcessSeq;
				}
			}
			// Runs outside the lock so that a later caller can take the lock and cancel this
			// process once the window has passed.
			final Fido.Response response = fidoProcess(ostpIn,
					isCheckPolicy, token);
			synchronized (SamsungFingerPrintsOperation.class) {
				if (seq == mFidoProcessSeq) {
					isInFidoProcess = false;
				}
			}
			return response;

		} else {
			synchronized (SamsungFingerPrintsOperation.class) {
				return fidoProcess(ostpIn, isCheckPolicy, token);
			}
		}

	}

	/**
	 * Returns null when the agent is not initialised, or when process throws a ServiceException or
	 * RequestException.
	 */
	private Fido.Response fidoProcess(String ostpIn, boolean isCheckPolicy,
			String token) {

		Log.d("msp", "======enterPrint======" + isInited);
		OstpIn message = new OstpMessage().createMessage(ostpIn, isCheckPolicy,
				token);

		if (isInited) {
			try {
				long startTime = System.currentTimeMillis();
				Log.d("msp", "======enterprocess======" + startTime
						+ "message == null:" + (message == null) + "");
				Fido.Response response = Fido.Instance().process(message, origin,
						null);
				Log.d("msp", "======enterprocess end======" + startTime);
				return response;

			} catch (Fido.ServiceException fidoSvr) {
				return null;

			} catch (Fido.RequestException fidoEx) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Starts as FAILURE. A null reply stays FAILURE with no server message; a valid reply becomes
	 * SUCCESS; any other reply stores an extracted error message.
	 */
	public static ResultUtils.TaskResult checkServerReply(String serverResponse) {

		ResultUtils.TaskResult result = new ResultUtils.TaskResult(ResultType.FAILURE);
		// check the result code & return it
		if (serverResponse != null) {
			if (!isServerMessageValid(serverResponse))
				result.setServerErrorMessage(serverResponse);
			else
				result.setResultStatus(ResultType.SUCCESS);
		}

		return result;
	}

	/**
	 * True only when "status" equals "success" exactly, case-sensitive. A missing key or text that
	 * is not JSON gives false.
	 */
	public static boolean isServerMessageValid(String serverMessage) {
		boolean isSuccess = false;

		String msg;
		try {
			JSONObject json = new JSONObject(serverMessage);
			msg = json.get("status").toString();
		} catch (JSONException e) {
			return isSuccess;
		}

		if (null != msg) {
			if (msg.compareTo("success") == 0) {
				isSuccess = true;
			}
		}

		return isSuccess;
	}

}
