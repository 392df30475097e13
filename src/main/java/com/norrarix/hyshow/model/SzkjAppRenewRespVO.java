/*
 * Holds app update details parsed by Gson, using boxed Long and Integer so that keys absent from
 * the JSON stay null rather than 0. Three helper methods turn the raw fields into booleans callers
 * can test without their own null checks, and toString prints every field.
 */
package com.norrarix.hyshow.model;

import com.google.gson.annotations.SerializedName;

/**
 * APP更新信息 封装类
 */
public class SzkjAppRenewRespVO {

    /** 版本更新ID */
    @SerializedName("id")
    private Long id;

    /** 版本号*/
    @SerializedName("code")
    private Integer code;

    /** 是否为强制更新*/
    @SerializedName("mandatory")
    private Integer mandatory;

    /** 更新链接 */
    @SerializedName("url")
    private String url;

    /** 更新内容 */
    @SerializedName("content")
    private String content;

    /** 创建时间 */
    @SerializedName("createTime")
    private String createTime;

    /** APP应用代码 */
    @SerializedName("appCode")
    private String appCode;

    // ========== 业务方法 ==========
    public boolean isMandatoryUpdate() {
        // The null check must come first, because comparing a null Integer with 1 unboxes it and
        // throws NullPointerException; only exactly 1 counts, so 0, 2 or null all give false.
        return mandatory != null && mandatory == 1;
    }

    public boolean hasDownloadUrl() {
        // Trimming makes a whitespace-only value such as "  " count as no URL.
        return url != null && !url.trim().isEmpty();
    }

    public boolean hasUpdateContent() {
        // Uses the same rule as hasDownloadUrl: null, empty or whitespace-only content gives
        // false.
        return content != null && !content.trim().isEmpty();
    }

    // ========== Getter/Setter ==========
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns a boxed value that may be null; assigning it straight to an int unboxes it and
     * throws when the key was absent.
     */
    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getMandatory() {
        return mandatory;
    }

    public void setMandatory(Integer mandatory) {
        this.mandatory = mandatory;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    @Override
    public String toString() {
        // Null fields print as null, and the String fields stay inside quotes, so a missing url
        // appears as url='null'.
        return "SzkjAppRenewRespVO{" +
                "id=" + id +
                ", code=" + code +
                ", mandatory=" + mandatory +
                ", url='" + url + '\'' +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", appCode='" + appCode + '\'' +
                '}';
    }
}
