package torlelia;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppAdShowEndModel;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;

/**
 * Holds an ad show end model and, once run, forwards it to either SolarEngineManager.a or
 * SolarEngineSDKAdapter.a, so the call can be queued for another thread.
 */
public final class TorleLiaAdShowEndTask implements Runnable {

    // Chooses which call run() forwards to.
    public final int opcode;
    public final SEAppAdShowEndModel seAppAdShowEndModel;

    /**
     * Both fields are final and set only here, so running the same task twice repeats the same
     * call with the same model.
     */
    public TorleLiaAdShowEndTask(SEAppAdShowEndModel seAppAdShowEndModel, int opcode) {
        this.opcode = opcode;
        this.seAppAdShowEndModel = seAppAdShowEndModel;
    }

    @Override
    public final void run() {

        int opcodeTem = opcode;
        SEAppAdShowEndModel seAppAdShowEndModelTem = seAppAdShowEndModel;

        switch (opcodeTem) {
            case 0:
                SolarEngineManager.a(seAppAdShowEndModelTem);
                return;
            default:
                SolarEngineSDKAdapter.a(seAppAdShowEndModelTem);
                return;
        }
    }
}
