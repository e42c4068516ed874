/*
 * Stand-in for the YunOS cmns push service's binder interface: the device token. asInterface gives the
 * service's local implementation (a Stub) or null.
 */
package com.yunos.baseservice.cmns_client.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface CmnsClientSDK extends IInterface {

    String getDeviceToken() throws RemoteException;

    abstract class Stub extends Binder implements CmnsClientSDK {
        private static final String DESCRIPTOR = "com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CmnsClientSDK asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof CmnsClientSDK ? (CmnsClientSDK) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
