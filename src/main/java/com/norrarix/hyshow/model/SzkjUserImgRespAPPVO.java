package com.norrarix.hyshow.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户图片 APP 响应 VO
 */
public class SzkjUserImgRespAPPVO {
    @SerializedName("id")
    private Long id;
    @SerializedName("oldUrl")
    private String oldUrl;
    @SerializedName("url")
    private String url;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOldUrl() {
        return oldUrl;
    }

    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
