/*
 * Binder interface with one no-argument call returning a device ID string.
 */
package evbeza;

import android.os.IInterface;
import android.os.RemoteException;

public interface ZuiDeviceIdService extends IInterface {

    String getDeviceId() throws RemoteException;
}
