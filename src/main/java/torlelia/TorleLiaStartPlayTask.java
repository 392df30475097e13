package torlelia;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppStartPlayModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

/**
 * Wraps a start-play model so that its hand-off to SolarEngineManager.a or SolarEngineSDKAdapter.a
 * can be scheduled on an executor and done later.
 */
public final class TorleLiaStartPlayTask implements Runnable {

    // Chooses which call run() forwards to.
    public final int opcode;
    public final SEAppStartPlayModel seAppStartPlayModel;

    public TorleLiaStartPlayTask(SEAppStartPlayModel seAppStartPlayModel, int opcode) {
        this.opcode = opcode;
        this.seAppStartPlayModel = seAppStartPlayModel;
    }


    @Override
    public final void run() {

        int prcode0 = this.opcode;
        SEAppStartPlayModel seAppStartPlayModel0 = this.seAppStartPlayModel;

        // Opcode 0 picks the manager; every other value, 1 or -5 for instance, goes to the
        // adapter, so each run makes exactly one call.
        switch (prcode0) {
            case 0:
                SolarEngineManager.a(seAppStartPlayModel0);
                return;
            default:
                SolarEngineSDKAdapter.a(seAppStartPlayModel0);
                return;
        }
    }
}
