// Stand-in for the Solar Engine analytics SDK (com.reyun.solar.engine, not served by the
// registry), for the call the app makes: records each call in a local list and the log; sends
// nothing.
package com.reyun.solar.engine;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class SolarEngineManager {
    private static final SolarEngineManager INSTANCE = new SolarEngineManager();

    private final List<String> events = new ArrayList<>();

    private SolarEngineManager() {
    }

    public static SolarEngineManager getInstance() {
        return INSTANCE;
    }

    public synchronized void preInit(Context context, String appKey) {
        record("preInit appKey=" + appKey);
    }

    /** What has been recorded, oldest first. */
    public synchronized List<String> getRecordedEvents() {
        return new ArrayList<>(events);
    }

    private void record(String event) {
        events.add(event);
        Log.d("SolarEngine", event);
    }
}
