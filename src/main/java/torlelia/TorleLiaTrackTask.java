package torlelia;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.tracker.TrackEvent;

/**
 * Queues a TrackEvent for one of three SolarEngineManager calls, with the opcode choosing the call
 * when run() executes.
 */
public final class TorleLiaTrackTask implements Runnable {

    // Chooses which call run() forwards to.
    public final int opcode;
    public final TrackEvent trackEvent;

    public TorleLiaTrackTask(TrackEvent trackEvent, int opcode) {
        this.opcode = opcode;
        this.trackEvent = trackEvent;
    }


    @Override
    public final void run() {

        int opcode0 = opcode;
        TrackEvent trackEvent0 = trackEvent;

        // 0 selects c and 1 selects a; any other value, 2 included, selects b, so the letters do
        // not follow the opcode order.
        switch (opcode0) {
            case 0:
                SolarEngineManager.c(trackEvent0);
                return;
            case 1:
                SolarEngineManager.a(trackEvent0);
                return;
            default:
                SolarEngineManager.b(trackEvent0);
                return;
        }
    }
}
