/*
 * Binder interface with a support check and a call that returns an ID string.
 */
package evbeza;

import android.os.IInterface;
import android.os.RemoteException;

public interface OpenDeviceIdService extends IInterface {

    boolean isSupported() throws RemoteException;

    String getOpenDeviceId() throws RemoteException;
}
