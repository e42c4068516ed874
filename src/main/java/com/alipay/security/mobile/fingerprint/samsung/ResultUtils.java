/*
 * Maps agent result types to numeric codes and to a three-state status, wraps the outcome of one
 * agent operation in TaskResult, and pulls text out from between tags in an OSTP message.
 * TaskResult parses optional JSON from the agent (error details and touch coordinates) when it is
 * built, and can later turn a server reply into an error message. resolveResult reduces a
 * TaskResult to a Status and, on failure, calls setErrorMessage to store readable text on the
 * instance, which getErrorMessage then returns.
 */
package com.alipay.security.mobile.fingerprint.samsung;

import com.garletra.android.framework.agent.api.ResultType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("UnusedDeclaration")
public class ResultUtils {

	public static final String noMatch = "no more authenticators are found for this operation";
	public static String notInstalled = "MFAC is not installed";
	public static String notSupport = "The Phone didn't support FingerPrint ";
	public static String notRegister = "The Phone didn't register any FingerPrint ";

	public static enum Status {
		SUCCESS, FAILED, UPDATE
	};

	/**
	 * Codes start at 100 and follow the enum's declaration order, so the constant with ordinal 1
	 * yields 101; reordering ResultType shifts every code.
	 */
	public static int getResult(ResultType type) {
		return 100 + type.ordinal();
	}

	/**
	 * Written only by setErrorMessage, so it stays null until a failure has been resolved on this
	 * instance.
	 */
	private String errorMessage = null;

	/**
	 * Holds the outcome of one agent operation: the status, an optional agent error text, an
	 * optional server error text, and touch coordinates.
	 */
	public static class TaskResult {

		private ResultType resultStatus;
		private String serverErrorMessage;
		private String mfacErrorMessage;

		private int touchXCoordinate;
		private int touchYCoordinate;

		public TaskResult(ResultType result) {
			resultStatus = result;
			// -1 marks a coordinate the agent did not report.
			touchXCoordinate = -1;
			touchYCoordinate = -1;
		}

		private List<String> syncedRegTokens;

		/**
		 * Parses st as JSON: {"errorDetails":"x","coordinates":"{\"touchX\":3}"} gives the message
		 * "x", touchX 3, and touchY left at -1. Fields parsed before a JSONException keep their
		 * values, and the rest keep their defaults.
		 */
		public TaskResult(ResultType result, String st,
				List<String> aSyncedRegTokens) {
			resultStatus = result;
			touchXCoordinate = -1;
			touchYCoordinate = -1;
			syncedRegTokens = aSyncedRegTokens;

			if (st != null)
				try {
					JSONObject jObject = new JSONObject(st);
					if (jObject.has("errorDetails")) {
						mfacErrorMessage = jObject.getString("errorDetails");
					}

					if (jObject.has("coordinates")) {
						// The coordinates value is parsed a second time from its string form, so
						// it may arrive as a nested JSON string.
						JSONObject obj = new JSONObject(
								jObject.getString("coordinates"));

						if (obj.has("touchX"))
							touchXCoordinate = obj.getInt("touchX");

						if (obj.has("touchY"))
							touchYCoordinate = obj.getInt("touchY");
					}

				} catch (JSONException e) {
				}
		}

		public ResultType getResultStatus() {
			return resultStatus;
		}

		public void setResultStatus(ResultType resultStatus) {
			this.resultStatus = resultStatus;
		}

		public String getServerErrorMessage() {
			return serverErrorMessage;
		}

		public String getMfacErrorMessage() {
			return mfacErrorMessage;
		}

		public int getTouchXCoordinate() {
			return touchXCoordinate;
		}

		public int getTouchYCoordinate() {
			return touchYCoordinate;
		}

		public List<String> getSyncedRegTokens() {
			return syncedRegTokens;
		}

		public void setServerErrorMessage(String serverResponse) {
			serverErrorMessage = extractErrorMessage(serverResponse);
		}

		/**
		 * Joins the top-level "error" with the "error" of the first element of
		 * "authenticatorsFailed": {"error":"E","authenticatorsFailed":[{"error":"I"}]} gives "E.
		 * I". A missing key, an empty array or non-JSON input gives the literal text
		 * "JSONException".
		 */
		private String extractErrorMessage(String serverResponse) {
			if (serverResponse == null) {
				return null;
			}
			try {
				JSONObject json = new JSONObject(serverResponse);

				// Get the error from the first level
				String error = json.get("error").toString();
				// Get the inner JSONArray:
				JSONArray jsonArr = json.getJSONArray("authenticatorsFailed");
				// Get the JSONObject that is in position 0 of the JSONArray:
				JSONObject jobj = jsonArr.getJSONObject(0);
				String innerError = jobj.get("error").toString();

				String errorMessage = error + ". " + innerError;
				return errorMessage;
			} catch (JSONException e) {
				return "JSONException";
			}
		}
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Only SUCCESS and UPDATE pass through unchanged; every other type, including any added later,
	 * records an error message and maps to FAILED.
	 */
	protected final Status resolveResult(ResultUtils.TaskResult fidoResult) {
		synchronized (ResultUtils.class) {
			switch (fidoResult.getResultStatus()) {
			case SUCCESS:
				return Status.SUCCESS;
			case UPDATE:
				return Status.UPDATE;
			case CANCELED:
			case FAILURE:
			case NO_MATCH:
			case NOT_COMPATIBLE:
			case NOT_INSTALLED:
			default:
				setErrorMessage(fidoResult);
				return Status.FAILED;
			}
		}

	}

	/**
	 * NO_MATCH and NOT_INSTALLED get fixed texts. Other types use the server message set by
	 * setServerErrorMessage if there is one, and otherwise the enum name, such as "CANCELED".
	 */
	protected final void setErrorMessage(ResultUtils.TaskResult status) {
		switch (status.getResultStatus()) {
		case NO_MATCH:
			errorMessage = noMatch;
			break;
		case NOT_INSTALLED:
			errorMessage = notInstalled;
			break;
		case CANCELED:
		case FAILURE:
		case NOT_COMPATIBLE:

		default:
			if (status.getServerErrorMessage() != null) {
				errorMessage = status.getServerErrorMessage();
			} else {
				errorMessage = status.getResultStatus().toString();
			}
			break;
		}

	}

	/**
	 * Returns the text between the first <itemTAG> and the first </itemTAG>; for example,
	 * ("<a>x</a>", "a") gives "x". Returns null when either tag is absent. The end tag is searched
	 * from the start of the message, not from after the begin tag.
	 */
	public static String getItemValue(String ostpMsg, String itemTAG) {
		final StringBuffer beginTagSB = new StringBuffer();
		beginTagSB.append('<').append(itemTAG).append('>');

		final String begin = beginTagSB.toString();
		final int beginTagPos = ostpMsg.indexOf(begin);
		final int beginTagIndex = beginTagPos == -1 ? -1 : beginTagPos + begin.length();
		String result = null;

		if (beginTagIndex != -1) {
			final StringBuffer endTagSB = new StringBuffer();
			endTagSB.append('<').append('/').append(itemTAG).append('>');

			String end = endTagSB.toString();

			final int endTagIndex = ostpMsg.indexOf(end);

			if (endTagIndex != -1) {
				result = ostpMsg.substring(beginTagIndex, endTagIndex);
			}
		}
		return result;
	}

}
