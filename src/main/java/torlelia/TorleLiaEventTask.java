package torlelia;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.core.LogReporter;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.infos.SEAdClickEventModel;
import com.reyun.solar.engine.infos.SEAdImpEventModel;
import com.reyun.solar.engine.infos.SEAppAchieveLevelModel;
import com.reyun.solar.engine.infos.SEAppReEngagementModel;
import com.reyun.solar.engine.infos.SEBaseFirstEventModel;
import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SEOrderEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.reyun.solar.engine.lifecycle.ApplicationLifecycleManager;
import com.reyun.solar.engine.partner.SolarEnginePartnerManager;
import com.reyun.solar.engine.report.DatabaseManager;
import com.reyun.solar.engine.utils.DatabaseRestore;
import com.reyun.solar.engine.utils.SharedPreferenceManager;

/**
 * Bundles one untyped payload with an opcode so that many different calls can be queued through a
 * single Runnable type. run() casts the payload to the type its opcode implies and passes it to a
 * static method; for two opcodes it calls an instance method on the payload instead. The casts
 * happen only at run time. A payload whose type does not match its opcode is therefore accepted by
 * the constructor and fails later, with a ClassCastException on the running thread.
 */
public final class TorleLiaEventTask implements Runnable {

    // Chooses which call run() forwards to and how object is cast.
    public final int opcode;
    /**
     * Its runtime type must match the opcode: for example, 5 needs a String[], 7 a SolarEngine and
     * 16 a DatabaseManager.
     */
    public final Object object;

    public TorleLiaEventTask(Object obj, int opcode) {
        this.opcode = opcode;
        this.object = obj;
    }


    @Override
    public final void run() {

        int value = opcode;
        Object object = this.object;

        // Opcodes 0 to 17 each have their own case; every other value, including negatives,
        // reaches the default and is treated as a SharedPreferenceManager.
        switch (value) {
            case 0:
                SolarEngineManager.a((SEAdClickEventModel) object);
                return;
            case 1:
                SolarEngineManager.a((SEAppAchieveLevelModel) object);
                return;
            case 2:
                SolarEngineManager.a((SEOrderEventModel) object);
                return;
            case 3:
                SolarEngineManager.a((SELoginEventModel) object);
                return;
            case 4:
                SolarEngineManager.a((SEBaseFirstEventModel) object);
                return;
            case 5:
                // This cast fails for any other array type, such as an Object[] that happens to
                // hold only strings.
                SolarEngineManager.a((String[]) object);
                return;
            case 6:
                SolarEngineManager.a((SEPurchaseEventModel) object);
                return;
            // Here the payload itself receives the call, so a null payload throws
            // NullPointerException instead of being passed on.
            case 7:
                ((SolarEngine) object).logout();
                return;
            case 8:
                SolarEngineManager.a((SEAdImpEventModel) object);
                return;
            case 9:
                SolarEngineManager.a((SECustomEventModel) object);
                return;
            case 10:
                SolarEngineManager.a((SERegisterEventModel) object);
                return;
            case 11:
                SolarEngineManager.a((SEAppReEngagementModel) object);
                return;
            case 12:
                LogReporter.w((LogReporter) object);
                return;
            case 13:
                SolarEngine.a((SolarEngineEvent) object);
                return;
            case 14:
                ApplicationLifecycleManager.AppEndEventDataUpdateTimerListener.w((ApplicationLifecycleManager.AppEndEventDataUpdateTimerListener) object);
                return;
            case 15:
                SolarEnginePartnerManager.w((SolarEnginePartnerManager) object);
                return;
            // As with opcode 7, this is an instance call on the payload, so the payload must not
            // be null.
            case 16:
                ((DatabaseManager) object).deleteInvalidEvents();
                return;
            case 17:
                DatabaseRestore.w((DatabaseRestore) object);
                return;
            default:
                SharedPreferenceManager.w3((SharedPreferenceManager) object);
                return;
        }
    }
}
