/*
 * Proxy that sends a package name to a remote binder under transaction code 2 and returns the
 * string reply, or rethrows a remote exception.
 */
package evbeza;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DeviceIdManagerProxy implements DeviceIdManager {
    public IBinder remote;

    public DeviceIdManagerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public String getDeviceIdForPackage(String packageName) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
            // The package name follows the interface token, and the remote side reads the parcel
            // in that order.
            _data.writeString(packageName);
            String _result = null;
            if (!remote.transact(2, _data, _reply, 0)) {
                int code = DeviceIdManagerStub.defaultCode;
            }
            // Any exception the service recorded surfaces here, before the result string is read.
            _reply.readException();
            _result = _reply.readString();
            return _result;
        } finally {
            // Recycling in finally returns both parcels to the pool on every exit path, including
            // exceptions.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
