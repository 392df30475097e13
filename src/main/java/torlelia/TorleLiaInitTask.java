package torlelia;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppGameInitInfoModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

/**
 * Queues a game init info model for delivery to SolarEngineManager.a or SolarEngineSDKAdapter.a,
 * with the target chosen by opcode when run() executes rather than at construction.
 */
public final class TorleLiaInitTask implements Runnable {

    // Chooses which call run() forwards to.
    public final int opcode;
    public final SEAppGameInitInfoModel model;

    public TorleLiaInitTask(SEAppGameInitInfoModel seAppGameInitInfoModel, int opcode) {
        this.opcode = opcode;
        this.model = seAppGameInitInfoModel;
    }

    @Override
    public final void run() {

        int value0 = opcode;
        SEAppGameInitInfoModel model = this.model;

        // Only 0 picks the manager; any other opcode, such as 1 or -1, reaches the adapter, so
        // every run makes exactly one call.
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
