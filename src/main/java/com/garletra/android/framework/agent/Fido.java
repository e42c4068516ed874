package com.garletra.android.framework.agent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.garletra.android.framework.Version;
import com.garletra.android.framework.agent.api.AgentAPI;
import com.garletra.android.framework.agent.api.MfacOut;
import com.garletra.android.framework.agent.api.NotifyResultIn;
import com.garletra.android.framework.agent.api.OstpIn;
import com.garletra.android.framework.agent.api.OstpOut;
import com.garletra.android.framework.agent.api.ResultType;
import com.garletra.android.framework.service.IFidoService;
import com.garletra.android.framework.types.JsonObjectAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * provides the API interface to run the Fido protocol using connection API of AIDL service
 */
public class Fido {
	private static Fido mFido = null;
	private static Context mContext = null;
	private static ResultType[] mResultTypeValues = ResultType.values();

	private volatile boolean processInProgress  = false;
	private volatile boolean processIsCanceled = false;
	private Object cancelLock = new Object();

	private Fido()
	{

	}
	
	/**
	 * Lazy singleton without synchronization; two threads calling this for the first time can each
	 * create an instance.
	 */
	static public Fido Instance()
	{
		if (mFido == null)
		{
			mFido = new Fido();
		}
		
		return mFido;
	}

	/**
	 * the connection to the Fido service
	 */
	private Connection mFidoConnection = null;
	/**
	 * locks the access to Fido service until successful connection or cancel connection is created
	 */
	private Object mLock = new Object();
	
	private Handler mFidoReconnectedHandler = new Handler()
	{
		public void handleMessage(Message aMsg)
		{
			synchronized(mLock)
			{
				mLock.notify();
			}			
		}
	};

	
	/**
	 * initializes the connection to the Fido service
	 * @param aContext the context of the application
	 * @param aFidoConnectedHandler handler to be called once connection to the Fido service is set successfully
	 * @return status of the operation
	 */
	public ResultType init(Context aContext, Handler aFidoConnectedHandler)
	{
		ResultType result = ResultType.SUCCESS;
		// Only one Context is kept. A different context drops the current connection first, so the
		// new binding belongs to the new context.
		if(mContext == null)
		{
			mContext = aContext;
		}
		else if(!mContext.equals(aContext))
		{
			uninit();
			mContext = aContext;
		}
		
		if (mFidoConnection == null)
		{
			List<String> serviceNames = new ArrayList<String>();
			// serviceNames gets filled with the packages that host the service; index 0 is used as
			// the bind target when an exact version is found.
			int serviceVersionCheck = Version.checkServiceVersion(aContext, IFidoService.class.getName(), serviceNames);
			
			/* 0: exact version found, 1: only an incompatible version found, -1: not installed */
			switch (serviceVersionCheck)
			{
				case 0:
					try
					{
						Connection con = new Connection(mContext, aFidoConnectedHandler);
						if(con.bindService(serviceNames.get(0)))
						{
							mFidoConnection = con;
							result = ResultType.SUCCESS;
						}
						else
						{
							result = ResultType.NOT_INSTALLED;
						}
					} 
					catch (ServiceException e)
					{
						mFido.uninit();
						result = ResultType.NOT_INSTALLED;
					}
					break;
				
				case 1:
					result = ResultType.NOT_COMPATIBLE;
					break;
	
				case -1:
					result = ResultType.NOT_INSTALLED;
					break;
	
				default:
					throw new EnumConstantNotPresentException(null, "service version returned illegal state");
			} /* end of switch() */
		}
		else
		{
			// When a connection already exists, the handler is signaled at once so callers can
			// wait in the same way on both paths.
			aFidoConnectedHandler.sendEmptyMessage(0);		// already connected
			result = ResultType.SUCCESS;
		}

		return result;
	}
	
	/**
	 * terminates the Fido service
	 */
	public void uninit()
	{
		if(mFidoConnection != null)
		{
			mFidoConnection.unbindService();
		}
		mFidoConnection = null;
	}
	
	/**
	 * run the Fido protocol with JSON responses
	 * @param param json request in class OstpIn 
	 * @param aOrigin base URL of the original web page
	 * @param aServerUrl fully qualified URL contacted by the original web page
	 * @return the response of the Fido process
	 * @throws ServiceException the Fido service cannot be started
	 * @throws RequestException the Fido process operation cannot be completed
	 */
	public Response process(OstpIn param, String aOrigin, String aServerUrl) throws ServiceException, RequestException 
	{
		
		Gson gson = JsonObjectAdapter.GsonBuilder().create();

		AgentAPI apiParam = new AgentAPI();
		apiParam.Op = AgentAPI.OpType.OSTP.name();
		apiParam.Origin = aOrigin;

		OstpIn inParam = new OstpIn();
		
		if (param != null) {
			inParam.request = param.request;
			inParam.checkPolicyOnly = param.checkPolicyOnly;
			inParam.requestParams = param.requestParams;
			inParam.deferredCommit = param.deferredCommit; 			
		}
		Response response = null;
				
		apiParam.ServerInfo = aServerUrl;
		apiParam.In = (JsonObject)gson.toJsonTree(inParam);
			
		List<String> jsonCommand = new ArrayList<String>();
		jsonCommand.add(gson.toJson(apiParam));

		ResultType status = ResultType.CANCELED;
		try
		{
			synchronized(cancelLock)
			{
				if(!processIsCanceled)
				{
					processInProgress = true;
				}
				else
				{
					processIsCanceled = false;
					return response = new Response(ResultType.CANCELED, null);
				}
			}
			// A canceled flag set by cancelProcess() before any process was running is consumed
			// here exactly once, so the next call returns CANCELED without reaching the service
			// and the call after it runs normally.
			status = fido().sendXmlCommand(jsonCommand);
		}
		catch(ServiceException se) {
			throw se;
		}
		catch(RequestException re) {
			throw re;
		}
		finally
		{
			synchronized(cancelLock)
			{
				processInProgress = false;
			}
		}
		
		// The service writes its reply into the list at index 1; sendXmlCommand() has already
		// thrown when that reply is missing, so this get(1) is reached only when a reply exists.
		return response = new Response(status, jsonCommand.get(1));
		
	}

	public String processJson(String jsonRequest)
	{
		List<String> jsonCommand = new ArrayList<String>();
		jsonCommand.add(jsonRequest);

		Gson gson = JsonObjectAdapter.GsonBuilder().create();
		AgentAPI out = new AgentAPI();

		try {
			synchronized(cancelLock) {
				if(!processIsCanceled) {
					processInProgress = true;
				}
				else
				{
					processIsCanceled = false;
					out.Result = ResultType.CANCELED;

					return gson.toJson(out);
				}
			}
			fido().sendXmlCommand(jsonCommand);
		}
		catch(ServiceException se) {
			out.Result = ResultType.NOT_INSTALLED;
			// The error reply goes in at index 1, the slot the service would have filled, so the
			// final get(1) returns either the service reply or this NOT_INSTALLED result.
			jsonCommand.add(1, gson.toJson(out));
		}
		catch(RequestException re) {
			out.Result = ResultType.NOT_INSTALLED;
			jsonCommand.add(1, gson.toJson(out));
		}
		finally
		{
			synchronized(cancelLock)
			{
				processInProgress = false;
			}
		}

		return jsonCommand.get(1);
	}

	public void cancelProcess()
	{
		try
		{
			boolean _temp;
			synchronized(cancelLock)
			{
				_temp = processInProgress;
			}
		
			// If a process is running, a Cancel command is sent to the service; if not, the flag
			// is set so the next process() or processJson() call returns CANCELED at once.
			if(_temp)
			{
				Gson gson = JsonObjectAdapter.GsonBuilder().create();
				AgentAPI apiParam = new AgentAPI();
				apiParam.Op = AgentAPI.OpType.Cancel.name();
				
				List<String> jsonCommand = new ArrayList<String>();
				jsonCommand.add(gson.toJson(apiParam));
				fido().sendXmlCommand(jsonCommand);
			}
			else
			{
				synchronized(cancelLock)
				{
					processIsCanceled = true;
				}
			}
		}
		catch(ServiceException e){}
		catch(RequestException e){}
	}
	
	public void NotifyResponse(String aRegistrationID, ProcessCallbacks callback)
	{
		if(aRegistrationID != null)
		{
			// On API 11 and above AsyncTask runs tasks one at a time unless a pool executor is
			// given, so the pool is chosen to let notifications run alongside other tasks.
			if(Build.VERSION.SDK_INT >= 11)
			{
				new NotifyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, aRegistrationID, callback);
			}
			else
			{
				new NotifyTask().execute(aRegistrationID, callback);
			}
		}
	}	
	
	public MfacOut getMFACInfo() throws ServiceException, RequestException {
		MfacOut out = null;
		Gson gson = JsonObjectAdapter.GsonBuilder().create();
		AgentAPI apiParam = new AgentAPI();
		apiParam.Op = AgentAPI.OpType.MFAC.name();

		List<String> jsonCommand = new ArrayList<String>();
		jsonCommand.add(gson.toJson(apiParam));
		ResultType status = fido().sendXmlCommand(jsonCommand);

		if (status == ResultType.SUCCESS ) {
			apiParam = gson.fromJson(jsonCommand.get(1), AgentAPI.class);
			if (apiParam.Out != null) {
				out = gson.fromJson(apiParam.Out, MfacOut.class);
			}
		}

		return out;
	}
	
	/**
	 * represents the Fido service AIDL interface used internally
	 */
	private static class Connection
	{
		/**
		 * interacts with Fido service by its AIDL interface
		 */
		private volatile IFidoService mFidoService = null;
		/**
		 * used by the framework to bind or unbind from the service and to be notified when the connection is established
		 */
		private ServiceConnection mServiceConnection = null;
		/**
		 * Interface to global information about an application environment.
		 */
		private Context mContext = null;
		
		/**
		 * constructor of the class
		 * @param aContext the context of the application
		 * @param aServiceConnectedHandler handler to be called once connection to the Fido service is set successfully
		 * @throws ServiceException the Fido service cannot be started
		 */
		private Connection(Context aContext, final Handler aServiceConnectedHandler) throws ServiceException
		{
			if(aServiceConnectedHandler == null || aContext == null)
			{
				throw new ServiceException("Invalid parameter exception");
			}
			
			final Handler servConnHandler = aServiceConnectedHandler;

			mContext = aContext;
			mFidoService = null;
			
			mServiceConnection = new ServiceConnection()
			{
				public void onServiceConnected(ComponentName className, IBinder service)
				{
					// Only after this assignment can commands be sent, so the handler is signaled
					// only after it.
					mFidoService = IFidoService.Stub.asInterface(service);
					servConnHandler.sendEmptyMessage(0);
				}
	
				public void onServiceDisconnected(ComponentName className)
				{
					mFidoService = null;
				}
			};
			
		}
		
		/**
		 * binds the communication to established service
		 * @param servicePackageName the name of package of the found exact version of the service 
		 * @return TRUE is successful binding, FALSE if error occurs
		 */
		private boolean bindService(String servicePackageName)
		{
			Intent fidoIntent = new Intent(IFidoService.class.getName()).setPackage(servicePackageName);
			return mContext.bindService(fidoIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		}

		/**
		 * unbinds the communication to the bound service
		 */
		private void unbindService()
		{
			
			try
			{
				// Unbinding a connection that was never bound throws IllegalArgumentException; it
				// is logged and ignored so uninit() always completes.
				mContext.unbindService(mServiceConnection);
			} 
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			mFidoService = null;
		}
		
		/**
		 * sends command to be processed by the Fido service
		 * @param list the command to be processed and the response
		 * @return the response status
		 * @throws ServiceException I/O error
		 * @throws RequestException incorrect arguments
		 */
		private ResultType sendXmlCommand(List<String> list) throws ServiceException, RequestException
		{
			try
			{
				int status = mFidoService.processXmlCommand(list);
				String response = null;
				
				if(list.size() > 1)
				{
					response = list.get(1);
				}
				
				return validate(status, response);
			} 
			catch (RemoteException e)
			{
				mFido.uninit();
				throw new ServiceException("Remote exception");
			} 
			catch (NullPointerException e)
			{
				mFido.uninit();
				throw new ServiceException("Null pointer exception");
			}
			
		}
		
		/**
		 * validates the received response status code and throws exception accordingly
		 * @param aCode the response status code
		 * @param aText the response string message
		 * @return response status 
		 * @throws ServiceException I/O error
		 * @throws RequestException incorrect arguments
		 */
		private ResultType validate(int aCode, String aText) throws ServiceException, RequestException
		{
			ResultType status;
			String tempText;

			if(aText != null)
			{
				tempText = aText;
			}
			else
			{
				tempText = "Validate string is null";
			}
			
			// A code inside the ResultType range maps to that constant by ordinal, so the order of
			// ResultType constants must match the service's codes. Example: with 5 constants,
			// codes 0 to 4 map, code 5 raises RequestException, and anything else raises
			// ServiceException.
			if(aCode >= 0 && aCode < mResultTypeValues.length)
			{
				status = mResultTypeValues[aCode];
				// Even a valid status code counts as a service failure when no reply string came
				// back, so callers may read index 1 after a successful return.
				if(aText == null)
				{
					throw new ServiceException(tempText);
				}
			}
			else if(aCode == mResultTypeValues.length)
			{
				throw new RequestException(tempText);
			}
			else
			{
				throw new ServiceException(tempText);
			}

			return status;
		}
		
		
	}

	/**
	 * represents the Fido service exception
	 */
	public static class ServiceException extends Exception
	{
		/**
		 * version number used by some serialization classes
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * constructor of the class
		 * @param atext text explanation of the exception
		 */
		private ServiceException(String atext)
		{
			super(atext);
		}
	}
	
	/**
	 * represents the Fido request exception
	 */
	public static class RequestException extends Exception
	{
		/**
		 * version number used by some serialization classes
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * constructor of the class
		 * @param atext text explanation of the exception
		 */
		private RequestException(String atext)
		{
			super(atext);
		}
		
	}

	/**
	 * represents the Fido process response 
	 */
	public static class Response
	{
		/**
		 * response string explanation of the response
		 */
		private String mMessage = "";
		
		/**
		 * list of registered Id's to usernames mapping 
		 */
		private List<String> mRegisteredUsers = new ArrayList<String>();
		
		/**
		 * list of IDs tokens where server is in sync with client
		 */
		private List<String> mSyncedRegTokens = new ArrayList<String>();
		
		/**
		 * response status code
		 */
		private ResultType mStatus;
		
		/**
		 * used in case of 2nd round of communication with server
		 */
		private String mResponseParams;
		
		/**
		 * registration ID to notify back the result of handling this registration
		 */
		private String mRegistrationID = null;
		
		/**
		 * constructor of the class
		 * @param aStatus response status code
		 * @param command JSON response of the Fido service, may be null
		 * @throws ServiceException the response cannot be parsed
		 */
		private Response(ResultType aStatus, String command) throws ServiceException
		{
			mStatus = aStatus;
			try
			{
				Gson gson = JsonObjectAdapter.GsonBuilder().create();
				
				// A null command, as on the canceled path, leaves the defaults: an empty message
				// and empty user lists.
				if (command != null)
				{
					AgentAPI apiParam = gson.fromJson(command, AgentAPI.class);
					
					if (apiParam.Out != null)
					{
						OstpOut ostpOut = gson.fromJson(apiParam.Out, OstpOut.class);
						mMessage = ostpOut.response;
						mRegisteredUsers = ostpOut.registeredUsers;
						mSyncedRegTokens = ostpOut.syncedRegTokens;
						mResponseParams = ostpOut.responseParams;
						mRegistrationID = ostpOut.registrationID;
					}
				}
			} 
			catch(Exception e)
			{
				e.printStackTrace();
				throw new ServiceException("Failed to parse response");
			}
		}
		
		/**
		 * returns the response status code 
		 * @return response status code
		 */
		public ResultType status()
		{
			return mStatus;
		}
		
		/**
		 * returns the response string explanation of the response
		 * @return response string explanation
		 */
		public String message()
		{
			return mMessage;
		}
		
		/**
		 * returns the list of registered Id's to usernames mapping
		 * @return list of registered Id's to usernames mapping 
		 */
		public List<String> registeredUserList()
		{
			return mRegisteredUsers;
		}
		
		/**
		 * returns the list of IDs where server is in sync with client
		 * @return list of IDs where server is in sync with client
		 */
		public List<String> syncedRegTokens()
		{
			return mSyncedRegTokens ;
		}
		
		/**
		 * indicates if there are users registered with service 
		 * @return true if there are registered users, otherwise false
		 */
		public boolean isRegistered()
		{
			// The list can become null when the parsed reply has no registeredUsers field, so null
			// counts as not registered.
			if(mRegisteredUsers == null || mRegisteredUsers.size() == 0)
			{
				return false;
			}
			else
			{
				return true;
			}
		}

		/**
		 * gets response parameters
		 * @return response parameters
		 */
		public String getResponseParams()
		{
			return mResponseParams;
		}

		public void setResponseParams(String mResponseParams)
		{
			this.mResponseParams = mResponseParams;
		}

		/**
		 * gets registration ID
		 * @return registration ID
		 */
		public String getRegistrationID()
		{
			return mRegistrationID;
		}

	}
	
	private class NotifyTask extends AsyncTask<Object, Void, ResultType>
	{
		ProcessCallbacks callBack = null;
		@Override
		protected ResultType doInBackground(Object... params)
		{
			ResultType status;

			String regID = null;
			// params are read by position: 0 is the registration ID, 1 is the callback, and both
			// may be left out.
			if(params.length > 0)
				regID = (String) params[0];
			
			if(params.length > 1)
				callBack = (ProcessCallbacks) params[1];

			try
			{
				Gson gson = JsonObjectAdapter.GsonBuilder().create();
				NotifyResultIn notifyResultIn = new NotifyResultIn();
				notifyResultIn.regId = regID; 
				AgentAPI apiParam = new AgentAPI();
				apiParam.Op = AgentAPI.OpType.NotifyResult.name();
				apiParam.In = (JsonObject)gson.toJsonTree(notifyResultIn);
				List<String> jsonCommand = new ArrayList<String>();
				jsonCommand.add(gson.toJson(apiParam));
				ResultType res = fido().sendXmlCommand(jsonCommand);
				// A reply that cannot be parsed and any service error end up as FAILURE, so the
				// callback always gets a result.
				status = new Response(res, jsonCommand.get(1)).status();
			} 
			catch (Exception e)
			{
				status = ResultType.FAILURE;
			}
			return status;
		}

		@Override
		protected void onPostExecute(ResultType result)
		{
			if(callBack != null)
				callBack.NotifyResponseCompleted(result);
		}
		
	}

	
	private synchronized Connection fido() throws ServiceException
	{
		// If fido service fails in between
		IFidoService service = (mFidoConnection != null) ? mFidoConnection.mFidoService : null;
		if (mFidoConnection != null && (service == null || !service.asBinder().pingBinder()))
		{
			mFido.uninit();
		}

		if(mFidoConnection == null)
		{
			synchronized(mLock)
			{
				try
				{
					// A new bind reports success later through mFidoReconnectedHandler, which
					// notifies mLock. When init() does not succeed, no notify will ever arrive, so
					// the method fails at once instead of waiting.
					if(!mFido.init(mContext, mFidoReconnectedHandler).equals(ResultType.SUCCESS))
					{
						throw new InterruptedException();
					}
					
					// This waits with no timeout for onServiceConnected, which arrives on the main
					// thread, and the handler runs on the thread that created this Fido; called
					// from either, fido() fails at once, as the wait would block for good.
					if(Looper.myLooper() == Looper.getMainLooper() || Looper.myLooper() == mFidoReconnectedHandler.getLooper())
					{
						throw new InterruptedException();
					}
					mLock.wait();
				} catch (InterruptedException e)
				{
					throw new ServiceException("Fido not connected");
				}
			}
			
			// Waking does not prove a service is bound, so the connection is checked again.
			if(mFidoConnection == null)
			{
				throw new ServiceException("Fido not connected");
			}
		}
		
		return mFidoConnection;
	}
}
