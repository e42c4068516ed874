/*
 * Bridges web-page JavaScript calls to the Fido agent. The constructor starts a looper thread that
 * runs Fido initialisation and forwards its one result code to the request's connected handler.
 * process then runs each JSON request off the UI thread, forcing its origin to the request's
 * origin. The reply is handed back to the page as a call to a named JavaScript callback.
 */
package com.garletra.android.framework.agent;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garletra.android.framework.agent.api.AgentAPI;
import com.garletra.android.framework.agent.api.ResultType;
import com.garletra.android.framework.types.JsonObjectAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.regex.Pattern;

public class FIDOSDK {

	/**
	 * Accepts only dotted identifier paths, such as "app.onResult", so callback names like "f();g"
	 * are rejected.
	 */
	private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

	private ResultType mLastError = ResultType.SUCCESS;
	private RequestParams mRequest = null;
	private Context mContext = null;
	private Fido mFido = null;
	/**
	 * Created on the background thread; it receives the single init result, whether posted by Fido
	 * or by the failure branch below.
	 */
	private Handler mFidoConnectedHandler	= null;
	private IJSEvaluator mJSEvaulator = null;
	

	public FIDOSDK(Context aContext, RequestParams aRequest) {
		mRequest = aRequest;
		mFido = Fido.Instance();
		mContext = aContext;
		fidoSdkHandlerThread();
	}
	
	/**
	 * Initializes FIDO on a separate looper thread; the result is forwarded to the request's connected handler.
	 */
	private void fidoSdkHandlerThread() {
		new Thread(new Runnable() {
			public void run() {
				//  a handler bound to this background thread's looper
				Looper.prepare();	
				mFidoConnectedHandler = new Handler() {
					public void handleMessage(Message msg) {
						Handler handler = mRequest.getConnectedHandler();
						if (handler != null) {
							// Forwards the result code; the looper then quits, so the thread ends
							// after the first message.
							handler.sendEmptyMessage(msg.what);
						}
						//stop looping messages and let thread die
						Looper.myLooper().quit();
					}
				};
				
				//call fido SDK to connect - results are posted on the mFidoConnectedHandler
				mLastError = mFido.init(mContext, mFidoConnectedHandler);
				
				// A failed init is posted here as its ordinal, so the connected handler gets a
				// code either way.
				if ( mLastError != ResultType.SUCCESS) 
					mFidoConnectedHandler.sendEmptyMessage(mLastError.ordinal());
				
				// Blocks until handleMessage quits the looper.
				Looper.loop(); 
			}
		}).start();
	}
	
	public void setJSEvaluator(IJSEvaluator evaluator) {
		mJSEvaulator = evaluator;
	}
	
	public void process(String whatfor, String what, String token) {
		new processAsync().execute(whatfor, what, token);
	}



	/**
	 * args holds whatfor, what and token in that order, as passed by process.
	 */
	private class processAsync extends AsyncTask<Object, Void, String> {

		private String calbackFunction = null;

		@Override
		protected String doInBackground(Object... args) {
			String what = (String) args[1];
			calbackFunction = (String) args[2];
			Gson gson_ = JsonObjectAdapter.GsonBuilder().create();
			AgentAPI apiParam;
			try {
				apiParam = gson_.fromJson(what, AgentAPI.class);
			} catch (JsonParseException e) {
				return null;
			}
			if (apiParam == null)
				return null;
			// The page-supplied Origin is overwritten before re-serialising.
			apiParam.Origin = mRequest.getOrigin(); //replace origin with the one from the request parameters
			what = gson_.toJson(apiParam);
			String result = mFido.processJson( what );
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, and only when an evaluator is set and the callback name
			// passes CALLBACK_NAME.
			if ((mJSEvaulator != null) && (calbackFunction != null) && CALLBACK_NAME.matcher(calbackFunction).matches()) {
				// escape the result so it stays inside the single-quoted JS string
				String safeResult = (result != null) ? result.replace("\\", "\\\\").replace("'", "\\'") : null;
				// For a result a'b the escape gives a\'b, producing javascript:cb('a\'b').
				String JSString = "javascript:" + calbackFunction + "('" + safeResult + "')"; 
				// Applied to the whole URL, so each double quote becomes \".
				JSString = JSString.replace("\"", "\\\"");
                mJSEvaulator.evaluate(JSString);
			}
			super.onPostExecute(result);
		}

	}

}
