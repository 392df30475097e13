/*
 * Proxy that sends an argument-free request under transaction code 1 and returns the string in the
 * reply.
 */
package evbeza;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DeviceIdServiceProxy implements DeviceIdService {
    public IBinder remote;

    public DeviceIdServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public String getDeviceId() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
            String _result = null;
            // Only the interface token is written, and the boolean from transact is ignored.
            remote.transact(1, _data, _reply, 0);
            // Rethrows a remote exception before the string is read, so the caller never sees a
            // partial result.
            _reply.readException();
            _result = _reply.readString();
            return _result;
        } finally {
            // Parcels are recycled in finally, so they are released on both success and failure.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
