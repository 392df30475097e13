package com.norrarix.hyshow.model;

/**
 * Only getters and no constructor: gpname stays null and devs 0 unless set by reflection.
 */
public class GroupInfo {
    private String gpname;
    private int devs;

    public String getGpname() {
        return gpname;
    }

    public int getDevs() {
        return devs;
    }
}
