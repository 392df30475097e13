/*
 * Packs an ad button click model into a Runnable so its delivery to SolarEngineManager.a or
 * SolarEngineSDKAdapter.a happens when the task is run, not when it is built.
 */
package torlelia;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppAdButtonClickModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

public final class TorleLiaAdButtonClickTask implements Runnable {

    // Chooses which call run() forwards to.
    public final int opcode;
    public final SEAppAdButtonClickModel adButtonClickModel;

    public TorleLiaAdButtonClickTask(SEAppAdButtonClickModel seAdButtonClickModel, int opcode) {
        this.opcode = opcode;
        this.adButtonClickModel = seAdButtonClickModel;
    }


    @Override
    public final void run() {

        int opcode = this.opcode;
        SEAppAdButtonClickModel adButtonClickModel0 = this.adButtonClickModel;

        // Only 0 selects the manager call; all other opcodes go to the adapter, so a caller that
        // passes 1 gets the same result as one that passes 3.
        switch (opcode) {
            case 0:
                SolarEngineManager.a(adButtonClickModel0);
                return;
            default:
                SolarEngineSDKAdapter.a(adButtonClickModel0);
                return;
        }
    }
}
