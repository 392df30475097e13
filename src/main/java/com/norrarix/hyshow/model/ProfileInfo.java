/*
 * Holds a profile summary decoded by Gson, with each field bound to a JSON key through
 * @SerializedName and plain getters and setters. A key missing from the JSON leaves its int at 0
 * or its String at null.
 */
package com.norrarix.hyshow.model;

import com.google.gson.annotations.SerializedName;

/**
 * The class has no explicit constructor, so Gson uses the implicit no-argument one; because each
 * key is fixed by its annotation, a Java field can be renamed without changing the JSON it reads.
 */
public class ProfileInfo {

    /** 照片报告数 */
    @SerializedName("devs")
    private int devs;

    /** 源照片数 */
    @SerializedName("upSourceTimes")
    private int upSourceTimes;

    /** 新增照片数 */
    @SerializedName("upAdvrTimes")
    private int upAdvrTimes;

    /** 姓名 */
    @SerializedName("userName")
    private String userName;

    /** 被监控号码 */
    @SerializedName("phoneNum")
    private String phoneNum;

    /** 注册用户数 */
    @SerializedName("users")
    private int users;

    /** 帐号 */
    @SerializedName("account")
    private String account;

    public String getAccount() {
        return account;
    }

    public int getDevs() {
        return devs;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public int getUpAdvrTimes() {
        return upAdvrTimes;
    }

    public int getUpSourceTimes() {
        return upSourceTimes;
    }

    public String getUserName() {
        return userName;
    }

    public int getUsers() {
        return users;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDevs(int devs) {
        this.devs = devs;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setUpAdvrTimes(int upAdvrTimes) {
        this.upAdvrTimes = upAdvrTimes;
    }

    public void setUpSourceTimes(int upSourceTimes) {
        this.upSourceTimes = upSourceTimes;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUsers(int users) {
        this.users = users;
    }

}
