/*
 * Callback interface declaring onResult with a code and a Bundle, plus basicTypes taking one value
 * of each primitive type and a string.
 */
package evbeza;

import android.os.Bundle;
import android.os.IInterface;

public interface OaidCallback extends IInterface {

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);

    void onResult(int code, Bundle bundle);
}
