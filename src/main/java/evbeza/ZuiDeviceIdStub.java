/*
 * Abstract Binder base for a local implementation of ZuiDeviceIdService.
 */
package evbeza;

import android.os.Binder;

public abstract class ZuiDeviceIdStub extends Binder implements ZuiDeviceIdService {
    public static final int defaultCode = 0;
}
