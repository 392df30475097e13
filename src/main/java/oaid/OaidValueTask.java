/*
 * Wraps a getter and a String value in a Runnable so that passing them to HonorImpl.a or
 * HuaweiImpl.a can be done later, on whichever thread runs it.
 */
package oaid;

import com.reyun.plugin.oaid.IGetter;
import com.reyun.plugin.oaid.impl.HonorImpl;
import com.reyun.plugin.oaid.impl.HuaweiImpl;

public final class OaidValueTask implements Runnable {

    // Chooses which call run() forwards to.
    public final int opcode;
    public final IGetter getter;
    public final String value;

    public OaidValueTask(IGetter getter, String value, int opcode) {
        this.opcode = opcode;
        this.getter = getter;
        this.value = value;
    }

    @Override
    public final void run() {

        int value0 = opcode;
        String value1 = value;
        IGetter iGetter = getter;

        // Opcode 0 alone reaches HonorImpl.a; any other value, 2 for example, ends in the default.
        switch (value0) {
            case 0:
                HonorImpl.a(iGetter, value1);
                return;
            default:
                HuaweiImpl.a(iGetter, value1);
                return;
        }
    }
}
