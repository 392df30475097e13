/*
 * Binder interface that returns a device ID for a given package name.
 */
package evbeza;

import android.os.IInterface;
import android.os.RemoteException;

public interface DeviceIdManager extends IInterface {
    String getDeviceIdForPackage(String packageName) throws RemoteException;
}
