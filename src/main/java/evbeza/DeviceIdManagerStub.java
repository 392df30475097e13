/*
 * Abstract Binder base for a local implementation of DeviceIdManager.
 */
package evbeza;

import android.os.Binder;

public abstract class DeviceIdManagerStub extends Binder implements DeviceIdManager {
    public static final int defaultCode = 0;
}
