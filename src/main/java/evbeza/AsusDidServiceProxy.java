/*
 * Client-side proxy that calls getDid on a remote binder by building the request parcel by hand
 * and reading the returned string.
 */
package evbeza;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AsusDidServiceProxy implements AsusDidService {
    public IBinder remote;

    public AsusDidServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public String getDid() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The token is the only content of the request, since the call takes no arguments.
            _data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
            String _result = null;
            // Transaction code 3 selects the remote method, and the boolean result of transact is
            // ignored.
            remote.transact(3, _data, _reply, 0);
            // Rethrows any exception the remote side wrote into the reply, so the string is read
            // only on success.
            _reply.readException();
            _result = _reply.readString();
            return _result;
        } finally {
            // Both parcels return to the pool even when transact or a read throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
