package torlelia;

import com.reyun.solar.engine.SolarEngineManager;

import org.json.JSONObject;

/**
 * Defers one of four SolarEngineManager calls on a JSONObject until run() is called, with the
 * opcode choosing which one.
 */
public final class TorleLiaJsonTask implements Runnable {
    // Chooses which call run() forwards to.
    public final int opcode;
    public final JSONObject jsonObject;

    public TorleLiaJsonTask(JSONObject jsonObject, int opcode) {
        this.opcode = opcode;
        this.jsonObject = jsonObject;
    }

    @Override
    public final void run() {
        int opcode0 = this.opcode;
        JSONObject jsonObject = this.jsonObject;

        // Opcode 0 maps to b and 1 maps to a, so the numbers do not follow the letter order; 2
        // maps to d and every other value maps to c.
        switch (opcode0) {
            case 0:
                SolarEngineManager.b(jsonObject);
                return;
            case 1:
                SolarEngineManager.a(jsonObject);
                return;
            case 2:
                SolarEngineManager.d(jsonObject);
                return;
            default:
                SolarEngineManager.c(jsonObject);
                return;
        }
    }
}
