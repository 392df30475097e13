/*
 * Binder interface to register or unregister an OaidCallback; neither call returns a value, so
 * results can only arrive through the callback.
 */
package evbeza;

import android.os.IInterface;
import android.os.RemoteException;

public interface OaidService extends IInterface {
    void registerCallback(OaidCallback oaidCallback) throws RemoteException;

    void unregisterCallback(OaidCallback oaidCallback) throws RemoteException;
}
