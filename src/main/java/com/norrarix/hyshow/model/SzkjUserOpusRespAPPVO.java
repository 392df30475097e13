package com.norrarix.hyshow.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户创作 APP 响应 VO
 */
public class SzkjUserOpusRespAPPVO {
    @SerializedName("id")
    private Long id;
    @SerializedName("moduleId")
    private Long moduleId;
    /** 1=图片 2=视频 */
    @SerializedName("type")
    private Integer type;
    /** 1=模版 2=合集 */
    @SerializedName("moduleType")
    private Integer moduleType;
    @SerializedName("name")
    private String name;
    @SerializedName("nameType")
    private Integer nameType;
    @SerializedName("describe")
    private String describe;
    @SerializedName("cover")
    private String cover;
    @SerializedName("width")
    private Integer width;
    @SerializedName("height")
    private Integer height;
    @SerializedName("url")
    private String url;
    /** 1=处理中 2=转存成功 */
    @SerializedName("status")
    private Integer status;
    @SerializedName("moduleList")
    private List<SzkjUserOpusRespAPPVO> moduleList;
    @SerializedName("points")
    private Integer points;
    @SerializedName("resultcoverTime")
    private Integer resultcoverTime;

    public Long getId() {
        return id;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public Integer getType() {
        return type;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public String getName() {
        return name;
    }

    public Integer getNameType() {
        return nameType;
    }

    public String getDescribe() {
        return describe;
    }

    public String getCover() {
        return cover;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public Integer getStatus() {
        return status;
    }

    public List<SzkjUserOpusRespAPPVO> getModuleList() {
        return moduleList;
    }

    public Integer getPoints() {
        return points;
    }

    public Integer getResultcoverTime() {
        return resultcoverTime;
    }

    /**
     * 是否为视频类型
     */
    public boolean isVideoType() {
        return type != null && type == 2;
    }

    /**
     * 是否为图片类型
     */
    public boolean isImageType() {
        return type != null && type == 1;
    }

    /**
     * 是否为模板
     */
    public boolean isTemplate() {
        return moduleType != null && moduleType == 1;
    }

    /**
     * 是否为合集
     */
    public boolean isCollection() {
        return moduleType != null && moduleType == 2;
    }

    /**
     * 是否处理中
     */
    public boolean isProcessing() {
        return status != null && status == 1;
    }

    /**
     * 是否转存成功
     */
    public boolean isSuccess() {
        return status != null && status == 2;
    }

    /**
     * 获取状态描述
     */
    public String getStatusDescription() {
        // A null or unrecognised status falls through to "未知状态", so isProcessing and isSuccess are
        // both false for the same values. Keep these labels in step with the codes tested by
        // isProcessing (1) and isSuccess (2).
        if (isProcessing()) return "处理中";
        if (isSuccess()) return "转存成功";
        return "未知状态";
    }

    /**
     * 获取类型描述
     */
    public String getTypeDescription() {
        // A null or unrecognised type gives "未知类型"; isImageType and isVideoType both return false
        // then, so callers must handle a third case.
        if (isImageType()) return "图片";
        if (isVideoType()) return "视频";
        return "未知类型";
    }
}
