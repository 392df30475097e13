/*
 * Binder interface with one no-argument call that returns a device ID string.
 */
package evbeza;

import android.os.IInterface;
import android.os.RemoteException;

public interface AsusDidService extends IInterface {

    String getDid() throws RemoteException;
}
