/*
 * Request body carrying a type, a phone number and an optional code. The two-argument constructor
 * leaves code null, and the three-argument one sets it too.
 */
package com.norrarix.hyshow.model;

public class UserTelRequest {
    private Integer type;

    private String tel;

    private String code;

    public UserTelRequest() {
    }

    /**
     * code stays null here, so toString shows it as null.
     */
    public UserTelRequest(Integer type, String tel) {
        this.type = type;
        this.tel = tel;
    }

    public UserTelRequest(Integer type, String tel, String code) {
        this.type = type;
        this.tel = tel;
        this.code = code;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // Prints tel and code in full as plain text.
        return "UserTelRequest{" +
                "type=" + type +
                ", tel='" + tel + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
