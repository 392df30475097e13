/*
 * Request body for an update check, serialized by Gson under the key names in its SerializedName
 * annotations. The four-argument constructor fills every field at once, and toString prints all
 * four.
 */
package com.norrarix.hyshow.model;

import com.google.gson.annotations.SerializedName;

public class UpdateRequest {
    /**
     * The JSON keys come from these annotations, so Java fields can be renamed freely, but
     * changing an annotation value changes what the server receives.
     */
    @SerializedName("code")
    private int code;  // 包名id

    @SerializedName("platform")
    private String platform; // 平台 可填 android ios

    @SerializedName("curversion")
    private String curversion;  // 当前版本号

    @SerializedName("lan")
    private String lan; // 语言

    /**
     * Leaves code at 0 and the strings null; Gson by default leaves null fields out of the JSON,
     * while code is always sent as a number.
     */
    public UpdateRequest() {
    }

    public UpdateRequest(int code, String platform, String curversion, String lan) {
        this.code = code;
        this.platform = platform;
        this.curversion = curversion;
        this.lan = lan;
    }

    // Getters and Setters
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCurversion() {
        return curversion;
    }

    public void setCurversion(String curversion) {
        this.curversion = curversion;
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    @Override
    public String toString() {
        return "UpdateRequest{" +
                "code=" + code +
                ", platform='" + platform + '\'' +
                ", curversion='" + curversion + '\'' +
                ", lan='" + lan + '\'' +
                '}';
    }
}
