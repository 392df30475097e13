/*
 * Proxy that passes an OaidCallback to a remote binder, using code 3 to register it and code 2 to
 * unregister it. Each call writes the interface token, then the callback's binder, then checks the
 * reply for a remote exception. Nothing is read back, so the only results are what the service
 * later sends to the callback.
 */
package evbeza;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class OaidServiceProxy implements OaidService {
    public IBinder remote;

    public OaidServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void registerCallback(OaidCallback oaidCallback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDService");
            // A non-null callback must be an OaidCallbackStub or the cast throws
            // ClassCastException, while null is written as a null binder.
            _data.writeStrongBinder(oaidCallback != null ? (OaidCallbackStub) oaidCallback : null);
            // Code 3 registers; unregisterCallback sends the same payload under code 2.
            if (!remote.transact(3, _data, _reply, 0)) {
                int code = OaidServiceStub.defaultCode;
            }
            // The reply carries no data, so checking it for a remote exception is the only way a
            // failure reaches the caller.
            _reply.readException();
        } finally {
            // Both parcels are recycled in finally, so they are released even when readException
            // throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void unregisterCallback(OaidCallback oaidCallback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDService");
            // The same cast rule as registration applies, and the service needs the identical
            // callback binder to match the earlier registration.
            _data.writeStrongBinder(oaidCallback != null ? (OaidCallbackStub) oaidCallback : null);
            if (!remote.transact(2, _data, _reply, 0)) {
                int code = OaidServiceStub.defaultCode;
            }
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
