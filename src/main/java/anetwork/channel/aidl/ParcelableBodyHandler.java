/*
 * Hands a request body out in chunks: read fills the buffer and returns how many bytes it wrote, until
 * isCompleted says the body is done.
 */
package anetwork.channel.aidl;

import android.os.RemoteException;

public interface ParcelableBodyHandler {

    boolean isCompleted() throws RemoteException;

    int read(byte[] buffer) throws RemoteException;
}
