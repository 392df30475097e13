package com.norrarix.hyshow.model;

import com.google.gson.annotations.SerializedName;

public class SzkjUserRespAPPVO {
    @SerializedName("id")
    private Long id;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("goodsId")
    private Long goodsId;
    @SerializedName("status")
    private Integer status;
    @SerializedName("endTime")
    private String endTime;
    @SerializedName("points")
    private Integer points;
    @SerializedName("tel")
    private String tel;
    @SerializedName("logo")
    private Integer logo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public Integer getLogo() {
        return logo;
    }

    public void setLogo(Integer logo) {
        this.logo = logo;
    }

    /**
     * 是否有Logo
     */
    public boolean hasLogo() {
        // A logo value of 0 counts as no logo, the same as null.
        return logo != null && logo != 0;
    }

    /**
     * 是否有手机号
     */
    public boolean hasPhoneNumber() {
        return tel != null && !tel.isEmpty();
    }

    /**
     * 获取脱敏后的手机号
     */
    public String getMaskedPhoneNumber() {
        if (hasPhoneNumber()) {
            if (tel.length() >= 7) {
                // Keeps the first 3 and last 4 characters, e.g. "13812345678" becomes
                // "138****5678". Shorter numbers are returned unmasked, since the two ends would
                // overlap.
                return tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4);
            }
            return tel;
        }
        return "未绑定";
    }

    /**
     * 是否为活跃会员
     */
    public boolean isActiveMember() {
        // Only status 1 counts as active; null and any other value are treated as expired.
        return status != null && status == 1;
    }

    /**
     * 获取格式化的结束时间
     */
    private String formatEndTime() {
        if (endTime == null || endTime.isEmpty()) {
            return "未知";
        }
        // 只保留日期部分（去掉 "T" 及之后的时间）
        // Keeps only the date part of an ISO-style timestamp, e.g. "2030-01-31T12:00:00" gives
        // "2030-01-31"; strings without "T" pass through unchanged.
        return endTime.contains("T") ? endTime.substring(0, endTime.indexOf("T")) : endTime;
    }

    /**
     * 获取会员状态文本
     */
    public String getMemberStatusText() {
        return isActiveMember() ? "会员有效期至 " + formatEndTime() : "会员已过期";
    }
}
