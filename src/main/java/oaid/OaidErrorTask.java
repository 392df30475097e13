/*
 * Wraps a getter and an OAIDException in a Runnable so that handing them to HonorImpl.a or
 * HuaweiImpl.a can be queued and done later, on whichever thread runs the task.
 */
package oaid;

import com.reyun.plugin.oaid.IGetter;
import com.reyun.plugin.oaid.OAIDException;
import com.reyun.plugin.oaid.impl.HonorImpl;
import com.reyun.plugin.oaid.impl.HuaweiImpl;

public final class OaidErrorTask implements Runnable {

    // Chooses which call run() forwards to.
    public final int opcode;
    public final IGetter getter;
    public final OAIDException exception;

    public OaidErrorTask(IGetter getter, OAIDException exception, int opcode) {
        this.opcode = opcode;
        this.getter = getter;
        this.exception = exception;
    }

    @Override
    public final void run() {

        int value = opcode;
        OAIDException oaidExceEntity = exception;
        IGetter iGetter = getter;

        // Only 0 picks HonorImpl.a; every other value, such as 1 or -1, falls to the default.
        switch (value) {
            case 0:
                HonorImpl.a(iGetter, oaidExceEntity);
                return;
            default:
                HuaweiImpl.a(iGetter, oaidExceEntity);
                return;
        }
    }
}
