/*
 * Proxy that sends an argument-free request under transaction code 1 to a remote binder and
 * returns the identifier string from the reply.
 */
package evbeza;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MsaIdServiceProxy implements MsaIdService {
    public IBinder remote;

    public MsaIdServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public String getIdentifier() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The request holds only this token, because getIdentifier takes no arguments.
            _data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
            String _result = null;
            if (!remote.transact(1, _data, _reply, 0)) {
                int code = MsaIdStub.defaultCode;
            }
            // A remote exception written into the reply is rethrown here, before the result string
            // is read.
            _reply.readException();
            _result = _reply.readString();
            return _result;
        } finally {
            // Both parcels are recycled whatever path leaves the try block.
            _reply.recycle();
            _data.recycle();
        }
    }
}
