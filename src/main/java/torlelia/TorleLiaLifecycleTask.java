package torlelia;

import android.app.Activity;
import android.content.Context;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.core.AutoTrackLifecycleManager;
import com.reyun.solar.engine.core.DeviceInfoManager;
import com.reyun.solar.engine.h5bridge.NativeInteractiveH5Util;
import com.reyun.solar.engine.identifier.oaid.OaidManager;
import com.reyun.solar.engine.infos.SEAppEndPlayModel;
import com.reyun.solar.engine.partner.StrategyBuilder;
import com.reyun.solar.engine.report.EventLibraryManager;
import com.reyun.solar.engine.report.ReportManager;
import com.reyun.solar.engine.utils.cache.AbsFastKV;
import com.reyun.solar.engine.utils.cache.LimitExecutor;

import java.util.List;

/**
 * Pairs a target object with one argument so that a call taking both can be queued as a Runnable.
 * run() casts each of them to the types its opcode implies and passes both to a static method. The
 * casts are checked only when run() executes, so a mismatched pair is accepted at construction and
 * fails later with a ClassCastException.
 */
public final class TorleLiaLifecycleTask implements Runnable {

    // Chooses which call run() forwards to and how target and argument are cast.
    public final int opcode;

    public final Object target;
    /**
     * It needs the type the opcode implies: a Context for 2 and 4, a String for 3, 5 and 7, a List
     * for 6, and a Runnable for the default.
     */
    public final Object argument;

    public TorleLiaLifecycleTask(Object target, Object argument, int opcode) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {

        int value0 = opcode;
        Object argument = this.argument;
        Object target = this.target;

        switch (value0) {
            case 0:
                SolarEngineManager.a((SEAppEndPlayModel) target, (StrategyBuilder) argument);
                return;
            case 1:
                AutoTrackLifecycleManager.w((AutoTrackLifecycleManager) target, (Activity) argument);

                return;

            case 2:
                DeviceInfoManager.w((DeviceInfoManager) target, (Context) argument);
                return;
            case 3:
                // Unlike the other cases, the target is passed without a cast, so an object of any
                // type reaches this call.
                NativeInteractiveH5Util.a(target, (String) argument);
                return;
            case 4:
                OaidManager.w((OaidManager) target, (Context) argument);
                return;
            case 5:
                {
                    EventLibraryManager manager = (EventLibraryManager) target;
                    // Here the string comes first and the manager second, the reverse of the order
                    // the other cases use.
                    EventLibraryManager.w1((String) argument, manager);
                    return;
                }
            case 6:
                // The raw List cast checks only that the argument is a List, not the type of its
                // elements.
                ReportManager.w1((ReportManager) target, (List) argument);
                return;
            case 7:
                AbsFastKV.h1((AbsFastKV) target, (String) argument);
                return;
            default:
                LimitExecutor.w((LimitExecutor) target, (Runnable) argument);
                return;
        }
    }
}
