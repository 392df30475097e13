package torlelia;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppUpdateLevelModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

/**
 * Holds an update-level model until run(), then passes it to SolarEngineManager.a or
 * SolarEngineSDKAdapter.a depending on the opcode.
 */
public final class TorleLiaUpdateLevelTask implements Runnable {

    // Chooses which call run() forwards to.
    public final int opcode;
    public final SEAppUpdateLevelModel model;

    public TorleLiaUpdateLevelTask(SEAppUpdateLevelModel seUpdateLevel, int opcode) {
        this.opcode = opcode;
        this.model = seUpdateLevel;
    }

    @Override
    public final void run() {

        int value0 = opcode;
        SEAppUpdateLevelModel model = this.model;

        // Only 0 picks the manager and every other opcode reaches the adapter, so the task always
        // makes exactly one of the two calls.
        switch (value0) {
            case 0:
                SolarEngineManager.a(model);
                return;
            default:
                SolarEngineSDKAdapter.a(model);
                return;
        }
    }
}
