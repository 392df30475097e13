/*
 * Abstract Binder base for a local implementation of MsaIdService.
 */
package evbeza;

import android.os.Binder;

public abstract class MsaIdStub extends Binder implements MsaIdService  {
    public static final int defaultCode = 0;
}
