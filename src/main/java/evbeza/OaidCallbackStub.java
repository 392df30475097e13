package evbeza;

import android.os.Binder;

/**
 * The binder side of OaidCallback, which OaidServiceProxy sends to the OAID service.
 */
public abstract class OaidCallbackStub extends Binder implements OaidCallback {
}
