/*
 * Binder interface that returns an ID for a given app id, key and package name.
 */
package evbeza;

import android.os.IInterface;
import android.os.RemoteException;

public interface OpenIdService extends IInterface {
    String getOpenId(String appId, String appKey, String pkgName) throws RemoteException;
}
