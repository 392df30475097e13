/*
 * Proxy for a remote binder with two argument-free calls: code 1 returns an ID string, and code 2
 * returns a support flag encoded as an int. Each call writes only the interface token, ignores the
 * boolean from transact, and rethrows any remote exception before reading the reply. The parcels
 * are recycled in finally on every path.
 */
package evbeza;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class OpenDeviceIdProxy implements OpenDeviceIdService {
    public IBinder remote;

    public OpenDeviceIdProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public String getOpenDeviceId() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            String _result = null;
            // Code 1 selects the ID call; isSupported below uses code 2 on the same token.
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readString();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean isSupported() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            boolean _result = false;
            // The boolean result of transact is ignored here too, so the reply is checked for a
            // remote exception even if nothing was handled.
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
            // Any nonzero int counts as supported: 1 or -1 give true, and only 0 gives false.
            _result = _reply.readInt() == 0 ? false : true;
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
