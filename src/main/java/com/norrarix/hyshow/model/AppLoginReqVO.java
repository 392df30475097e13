package com.norrarix.hyshow.model;

/**
 * Login request: login type (0 is the device-id login) and the device id.
 */
public class AppLoginReqVO {
    /**
     * Both fields are fixed at construction, and no getters or setters exist.
     */
    private final int type;
    private final String deviceId;

    public AppLoginReqVO(int type, String deviceId) {
        this.type = type;
        this.deviceId = deviceId;
    }
}
