/*
 * Abstract Binder base for a local implementation of DeviceIdService.
 */
package evbeza;

import android.os.Binder;

public abstract class DeviceIdServiceStub extends Binder implements DeviceIdService {
    public static final int defaultCode = 0;
}
