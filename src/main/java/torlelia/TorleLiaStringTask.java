package torlelia;

import com.reyun.solar.engine.SolarEngineManager;

/**
 * Defers one of four SolarEngineManager calls on a single String until run(), with the opcode
 * choosing the call.
 */
public final class TorleLiaStringTask implements Runnable {

    // Chooses which call run() forwards to.
    public final int opcode;
    public final String infoModel;

    public TorleLiaStringTask(String str, int opcode) {
        this.opcode = opcode;
        this.infoModel = str;
    }


    @Override
    public final void run() {

        int opcode = this.opcode;
        String infoModel = this.infoModel;

        // 0 reaches c, 1 reaches a and 2 reaches d; any other value, such as 3 or -1, reaches b.
        switch (opcode) {
            case 0:
                SolarEngineManager.c(infoModel);
                return;
            case 1:
                SolarEngineManager.a(infoModel);
                return;
            case 2:
                SolarEngineManager.d(infoModel);
                return;
            default:
                SolarEngineManager.b(infoModel);
                return;
        }
    }
}
