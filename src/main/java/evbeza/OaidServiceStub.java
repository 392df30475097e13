/*
 * Abstract Binder base for a local implementation of OaidService.
 */
package evbeza;

import android.os.Binder;

public abstract class OaidServiceStub extends Binder implements OaidService {
    public static final int defaultCode = 0;
}
