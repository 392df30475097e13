/*
 * Abstract Binder base for a local implementation of AsusDidService.
 */
package evbeza;

import android.os.Binder;

public abstract class AsusDidServiceStub extends Binder implements AsusDidService  {
    public static final int defaultCode = 0;
}
