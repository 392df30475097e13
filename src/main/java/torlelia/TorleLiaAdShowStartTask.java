package torlelia;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppAdShowStartModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

/**
 * Defers handing an ad show start model to SolarEngineManager.a or SolarEngineSDKAdapter.a until
 * some executor calls run().
 */
public final class TorleLiaAdShowStartTask implements Runnable {

    // Chooses which call run() forwards to.
    public final int opcode;
    public final SEAppAdShowStartModel model;

    public TorleLiaAdShowStartTask(SEAppAdShowStartModel seAppAdShowStartModel, int opcode) {
        this.opcode = opcode;
        this.model = seAppAdShowStartModel;
    }

    @Override
    public final void run() {

        int opcode0 = opcode;
        SEAppAdShowStartModel model = this.model;

        // An opcode of 0 picks the manager; 1, -1 or any other value lands in the default and
        // picks the adapter.
        switch (opcode0) {
            case 0:
                SolarEngineManager.a(model);
                return;
            default:
                SolarEngineSDKAdapter.a(model);
                return;
        }
    }
}
