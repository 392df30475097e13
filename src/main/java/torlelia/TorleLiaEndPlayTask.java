package torlelia;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppEndPlayModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

/**
 * Defers an end-play model's delivery to SolarEngineManager.a or SolarEngineSDKAdapter.a until
 * run() is called on some thread.
 */
public final class TorleLiaEndPlayTask implements Runnable {

    // Chooses which call run() forwards to.
    public final int opcode;
    public final SEAppEndPlayModel endPlayModel;

    /**
     * The model is stored as given and neither field can change afterwards, so each run() makes
     * the same single call chosen by the opcode.
     */
    public TorleLiaEndPlayTask(SEAppEndPlayModel seAppEndPlayModel, int opcode) {
        this.opcode = opcode;
        this.endPlayModel = seAppEndPlayModel;
    }

    @Override
    public final void run() {

        int value0 = opcode;
        SEAppEndPlayModel endPlayModel0 = endPlayModel;

        switch (value0) {
            case 0:
                SolarEngineManager.a(endPlayModel0);
                return;
            default:
                SolarEngineSDKAdapter.a(endPlayModel0);
                return;
        }
    }
}
