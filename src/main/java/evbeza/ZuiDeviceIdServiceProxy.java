/*
 * Proxy that sends an argument-free request under transaction code 1 and returns the string in the
 * reply.
 */
package evbeza;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ZuiDeviceIdServiceProxy implements ZuiDeviceIdService {
    public IBinder remote;

    public ZuiDeviceIdServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public String getDeviceId() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
            String _result = null;
            // Only the token is sent, and the boolean returned by transact is not checked.
            remote.transact(1, _data, _reply, 0);
            // Any remote exception is rethrown before the result string is read.
            _reply.readException();
            _result = _reply.readString();
            return _result;
        } finally {
            // Parcels are recycled in finally, so an exception does not leave them unreleased.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
