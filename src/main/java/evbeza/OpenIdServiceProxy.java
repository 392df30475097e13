/*
 * Proxy that writes three strings after the interface token, sends them under transaction code 1,
 * and returns the reply string.
 */
package evbeza;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class OpenIdServiceProxy implements OpenIdService {
    public IBinder remote;

    public OpenIdServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public String getOpenId(String appId, String appKey, String packageName) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.heytap.openid.IOpenID");
            // Arguments go in the order appId, appKey, packageName, and the remote side reads them
            // in that order, so they must not be reordered.
            _data.writeString(appId);
            _data.writeString(appKey);
            _data.writeString(packageName);
            remote.transact(1, _data, _reply, 0);
            // A remote exception is rethrown here, and the string is read only when none was
            // recorded.
            _reply.readException();
            return _reply.readString();
        } finally {
            // The finally block recycles both parcels even after the return statement has produced
            // its value.
            _reply.recycle();
            _data.recycle();
        }
    }
}
