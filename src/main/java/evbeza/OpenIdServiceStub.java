/*
 * Abstract Binder base for a local implementation of OpenIdService.
 */
package evbeza;

import android.os.Binder;

public abstract class OpenIdServiceStub extends Binder implements OpenIdService {
    public static final int defaultCode = 0;
}
