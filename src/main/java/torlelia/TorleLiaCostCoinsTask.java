package torlelia;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppCostCoinsModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

/**
 * Carries a cost-coins model inside a Runnable so that passing it to SolarEngineManager.a or
 * SolarEngineSDKAdapter.a can be scheduled rather than done at once.
 */
public final class TorleLiaCostCoinsTask implements Runnable {

    // Chooses which call run() forwards to.
    public final int opcode;

    public final SEAppCostCoinsModel seAppCostCoinsModel;

    public TorleLiaCostCoinsTask(SEAppCostCoinsModel seAppCostCoinsModel, int opcode) {
        this.opcode = opcode;
        this.seAppCostCoinsModel = seAppCostCoinsModel;
    }

    @Override
    public final void run() {

        int opcode0 = opcode;

        SEAppCostCoinsModel seAppCostCoinsModel0 = seAppCostCoinsModel;

        // Opcode 0 goes to the manager; every other value goes to the adapter, so 1 and 99, for
        // example, behave alike.
        switch (opcode0) {
            case 0:
                SolarEngineManager.a(seAppCostCoinsModel0);
                return;
            default:
                SolarEngineSDKAdapter.a(seAppCostCoinsModel0);
                return;
        }
    }
}
