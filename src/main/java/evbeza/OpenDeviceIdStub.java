/*
 * Abstract Binder base for a local implementation of OpenDeviceIdService.
 */
package evbeza;

import android.os.Binder;

public abstract class OpenDeviceIdStub extends Binder implements OpenDeviceIdService {
    public static final int defaultCode = 0;
}
