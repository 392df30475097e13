/*
 * Binder interface with a single no-argument call returning a string.
 */
package evbeza;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 设备id接口
 */
public interface DeviceIdService extends IInterface {
    String getDeviceId() throws RemoteException;
}
