package com.norrarix.hyshow.model;

/**
 * Sent as the make body. Gson serializes these private fields under their own names.
 */
public class MakeModuleRequest {
    private final long moduleId;
    private final int type;
    private final String text;

    public MakeModuleRequest(long moduleId, int type, String text) {
        this.moduleId = moduleId;
        this.type = type;
        this.text = text;
    }
}
