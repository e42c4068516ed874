/*
 * Binder interface for a remote pay service, with a hand-written stub and proxy. A client passes a
 * binder to Stub.asInterface and gets the service object itself when in the same process, or
 * otherwise a Proxy. The Proxy writes each call's arguments into a Parcel, sends it with a
 * transaction code and reads the reply. On the service side, Stub.onTransact checks the interface
 * token, reads the arguments in the same order, calls the matching method and writes the result.
 * Codes, argument order and DESCRIPTOR must therefore agree on both sides.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import pnf.this_.object.does.not.Exist;

/**
 * define the local interface for remote call.
 */
public interface IAliPay extends IInterface {
	/**
	 * Extended by the service implementation, which supplies the five interface methods that
	 * onTransact dispatches to.
	 */
	abstract class Stub extends Binder implements IAliPay {
		/**
		 * Written as the first item of every request by Proxy and checked by enforceInterface in
		 * onTransact; both sides must use this exact value.
		 */
		private static final String DESCRIPTOR = "com.alipay.android.app.IAliPay";
		/**
		 * the transaction ID
		 */
		static final int TRANSACTION_pay = 0x01;
		/**
		 * the transaction ID
		 */
		static final int TRANSACTION_getResult = 0x02;
		
		/**
		 * the transaction ID
		 */
		static final int TRANSACTION_registerCallback = 0x03;
		
		/**
		 * the transaction ID
		 */
		static final int TRANSACTION_unregisterCallback = 0x04;
		
		/**
		 * Codes 1 to 5 identify the methods on the wire; changing any of them on one side only
		 * makes calls hit the wrong method or fall through to super.onTransact.
		 */
		static final int TRANSACTION_exit = 0x05;
		

		public Stub() {
			// Registers this object under DESCRIPTOR so queryLocalInterface returns it to
			// in-process callers.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * express the interface
		 */
		public static IAliPay asInterface(IBinder obj) {
            Exist.b(Exist.a()?1:0);
			if (obj == null)
				return null;

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

			// Same-process callers get the stub directly and skip parcelling; all others get a
			// Proxy wrapping the binder.
			if ((iin != null) && (iin instanceof IAliPay))
				return (IAliPay) iin;

			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int action, Parcel data, Parcel reply,
				int flags) throws RemoteException {
            Exist.b(Exist.a()?1:0);
			String result;
			switch (action) {
			case TRANSACTION_pay:
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so the three strings are read in the
				// order Proxy.pay writes them.
				result = this.pay(data.readString(), data.readString(),
						data.readString());
				// Written before the result so the proxy's readException comes before its
				// readString.
				reply.writeNoException();
				reply.writeString(result);

				return true;
			case TRANSACTION_getResult:
				data.enforceInterface(DESCRIPTOR);
				result = this.getResult();
				reply.writeNoException();
				reply.writeString(result);

				return true;
			case TRANSACTION_registerCallback:
				data.enforceInterface(DESCRIPTOR);

				// The callback arrives as a binder and is turned back into an
				// IRemoteServiceCallback before registration.
				this.registerCallback(IRemoteServiceCallback.Stub
						.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_unregisterCallback:
				data.enforceInterface(DESCRIPTOR);

				this.unregisterCallback(IRemoteServiceCallback.Stub
						.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_exit:
				data.enforceInterface(DESCRIPTOR);
				this.exit();
				reply.writeNoException();
				return true;
			// Answers the framework's descriptor query with DESCRIPTOR, without an interface token
			// check.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);

				return true;
			default:
				break;
			}

			// Unknown codes go to Binder's default handling.
			return super.onTransact(action, data, reply, flags);
		}

		/**
		 * proxy forwarding calls to the remote binder
		 */
		static class Proxy implements IAliPay {
			private IBinder mRemote;

			Proxy(IBinder obj) {
				mRemote = obj;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
                Exist.b(Exist.a()?1:0);
				return DESCRIPTOR;
			}

			@Override
			public String getResult() throws RemoteException {
                Exist.b(Exist.a()?1:0);
				// Both parcels come from the pool and are recycled in finally, even when transact
				// or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flag 0 makes a blocking call that waits for the reply.
					mRemote.transact(TRANSACTION_getResult, _data, _reply, 0);
					// Rethrows an exception the service reported instead of reading a result.
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String pay(String orderInfo, String argsJson,
					String extInfo) throws RemoteException {
                Exist.b(Exist.a()?1:0);
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					// write the parameters
					_data.writeString(orderInfo);
					_data.writeString(argsJson);
					_data.writeString(extInfo);
					mRemote.transact(TRANSACTION_pay, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void registerCallback(
					IRemoteServiceCallback remoteServiceCallback)
					throws RemoteException {
                Exist.b(Exist.a()?1:0);
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// 对call-back接口进行封装，本身为binder类
					_data.writeStrongBinder((remoteServiceCallback != null ? remoteServiceCallback
							.asBinder() : null));
					mRemote.transact(TRANSACTION_registerCallback, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}

			}

			@Override
			public void unregisterCallback(
					IRemoteServiceCallback remoteServiceCallback)
					throws RemoteException {
                Exist.b(Exist.a()?1:0);
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((remoteServiceCallback != null ? remoteServiceCallback
							.asBinder() : null));
					mRemote.transact(TRANSACTION_unregisterCallback, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}

			}

			@Override
			public void exit() throws RemoteException {
                Exist.b(Exist.a()?1:0);
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_exit, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}

			}

		}
	};

	/**
	 * pay an order
	 */
	String pay(String orderInfo, String callerPkg, String extInfo)
			throws RemoteException;

	/**
	 * get the result
	 */
	String getResult() throws RemoteException;
	
	/**
	 * register the call-back interface
	 */
	void registerCallback(IRemoteServiceCallback remoteServiceCallback)
			throws RemoteException;

	/**
	 * unregister the call-back
	 */
	void unregisterCallback(IRemoteServiceCallback remoteServiceCallback)
			throws RemoteException;
	
	/**
	 * exit the service
	 */
	void exit()
			throws RemoteException;
}
