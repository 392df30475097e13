package torlelia;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppGetCoinsModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

/**
 * Queues a get-coins model for later delivery to SolarEngineManager.a or SolarEngineSDKAdapter.a,
 * with the target picked by opcode when run() executes.
 */
public final class TorleLiaCoinsTask implements Runnable {

    // Chooses which call run() forwards to.
    public final int opcode;
    public final SEAppGetCoinsModel seAppGetCoinsModel;

    public TorleLiaCoinsTask(SEAppGetCoinsModel seAppGetCoinsModel, int opcode) {
        this.opcode = opcode;
        this.seAppGetCoinsModel = seAppGetCoinsModel;
    }

    @Override
    public final void run() {

        int value0 = opcode;
        SEAppGetCoinsModel model = seAppGetCoinsModel;

        // Because the default covers every value but 0, no opcode can skip both calls, and each
        // run makes exactly one of them.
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
