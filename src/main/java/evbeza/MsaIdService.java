/*
 * Binder interface whose single call returns an identifier string.
 */
package evbeza;

import android.os.IInterface;
import android.os.RemoteException;

public interface MsaIdService extends IInterface {
    String getIdentifier() throws RemoteException;
}
