package com.garletra.android.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * binder interface of the Fido service: one call that takes a list holding the JSON command at index 0
 * and gives it back with the reply added at index 1, returning the status code
 */
public interface IFidoService extends IInterface
{
	int processXmlCommand(List<String> aCommand) throws RemoteException;

	abstract class Stub extends Binder implements IFidoService
	{
		private static final String DESCRIPTOR = "com.garletra.android.framework.service.IFidoService";
		static final int TRANSACTION_processXmlCommand = IBinder.FIRST_CALL_TRANSACTION;

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * the local service itself, or a proxy that calls it through the binder
		 */
		public static IFidoService asInterface(IBinder aBinder)
		{
			if (aBinder == null)
			{
				return null;
			}
			IInterface local = aBinder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IFidoService)
			{
				return (IFidoService) local;
			}
			return new Proxy(aBinder);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			if (code == TRANSACTION_processXmlCommand)
			{
				data.enforceInterface(DESCRIPTOR);
				List<String> command = data.createStringArrayList();
				int result = processXmlCommand(command);
				reply.writeNoException();
				reply.writeInt(result);
				reply.writeStringList(command);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IFidoService
		{
			private final IBinder mRemote;

			Proxy(IBinder aRemote)
			{
				mRemote = aRemote;
			}

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

			@Override
			public int processXmlCommand(List<String> aCommand) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStringList(aCommand);
					mRemote.transact(TRANSACTION_processXmlCommand, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					// the list is in-out: the service's reply comes back in it
					reply.readStringList(aCommand);
					return result;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
