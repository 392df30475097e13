package com.norrarix.hyshow.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 模块响应APP VO
 */
public class SzkjModuleRespAPPVO implements Serializable {
    /** 封面链接 */
    @SerializedName("cover")
    private String cover;
    /** 描述 */
    @SerializedName("describe")
    private String describe;
    /** 人脸要求：数量 faceNum */
    @SerializedName("faceNum")
    private Long faceNum;
    /** 人脸要求：类型 faceType */
    @SerializedName("faceType")
    private Long faceType;
    /** 人脸要求：提示链接 */
    @SerializedName("faceUrl")
    private String faceURL;
    /** 0：免费 */
    @SerializedName("free")
    private Long free;
    /** 要求图片的高度 */
    @SerializedName("height")
    private Long height;
    /** 编号 */
    @SerializedName("id")
    private Long id;
    /** 0否1是 */
    @SerializedName("isSelect")
    private Long isSelect;
    /** 用时 */
    @SerializedName("makeTime")
    private Long makeTime;
    /** 制作类型 */
    @SerializedName("makeType")
    private Long makeType;
    /** 模块列表 */
    @SerializedName("moduleList")
    private List<SzkjModuleRespAPPVO> moduleList;
    /** 1模板 2合集 */
    @SerializedName("moduleType")
    private Long moduleType;
    /** 模块名称 */
    @SerializedName("name")
    private String name;
    /** 名称类型 */
    @SerializedName("nameType")
    private Long nameType;
    /** 1:火山 2:腾讯 3:阿里 */
    @SerializedName("platform")
    private Long platform;
    /** 玩法 1:高清化 2:老照片修复 3:表情编辑 4:卡通风格化 5:希区柯克特效 6:一键美颜 201:表情动图 301:悦动人像 302:舞动人像 */
    @SerializedName("playType")
    private Long playType;
    /** 积分 */
    @SerializedName("points")
    private Long points;
    @SerializedName("resultcoverTime")
    private Long resultcoverTime;
    /** 排序 */
    @SerializedName("sort")
    private Long sort;
    /** 类型 */
    @SerializedName("type")
    private Long type;
    /** 模块图片地址 */
    @SerializedName("url")
    private String url;
    /** 要求图片的宽度 */
    @SerializedName("width")
    private Long width;

    public String getCover() {
        return cover;
    }

    public String getDescribe() {
        return describe;
    }

    public Long getFaceNum() {
        return faceNum;
    }

    public Long getFaceType() {
        return faceType;
    }

    public String getFaceURL() {
        return faceURL;
    }

    public Long getFree() {
        return free;
    }

    public Long getHeight() {
        return height;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSelect() {
        return isSelect;
    }

    public void setSelect(Long isSelect) {
        this.isSelect = isSelect;
    }

    public Long getMakeTime() {
        return makeTime;
    }

    public Long getMakeType() {
        return makeType;
    }

    public List<SzkjModuleRespAPPVO> getModuleList() {
        return moduleList;
    }

    public Long getModuleType() {
        return moduleType;
    }

    public String getName() {
        return name;
    }

    public Long getNameType() {
        return nameType;
    }

    public Long getPlatform() {
        return platform;
    }

    public Long getPlayType() {
        return playType;
    }

    public Long getPoints() {
        return points;
    }

    public Long getResultcoverTime() {
        return resultcoverTime;
    }

    public Long getSort() {
        return sort;
    }

    public Long getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public Long getWidth() {
        return width;
    }

    /**
     * 平台描述
     */
    public String getPlatformDescription() {
        // A null or unlisted platform code yields "未知平台" rather than an error, so new server codes
        // need a branch here to get a name.
        if (platform == null) return "未知平台";
        switch (platform.intValue()) {
            case 1: return "火山";
            case 2: return "腾讯";
            case 3: return "阿里";
            default: return "未知平台";
        }
    }

    /**
     * 玩法描述
     */
    public String getPlayTypeDescription() {
        // Codes are grouped by hundreds: 1–6 single-image effects, 201 animated expression,
        // 301–302 portrait motion; any other value, including null, maps to "未知玩法".
        if (playType == null) return "未知玩法";
        switch (playType.intValue()) {
            case 1: return "高清化";
            case 2: return "老照片修复";
            case 3: return "表情编辑";
            case 4: return "卡通风格化";
            case 5: return "希区柯克特效";
            case 6: return "一键美颜";
            case 201: return "表情动图";
            case 301: return "悦动人像";
            case 302: return "舞动人像";
            default: return "未知玩法";
        }
    }

    /**
     * 是否为模板
     */
    public boolean isTemplate() {
        // A null moduleType makes both isTemplate and isCollection false, so callers can see a
        // module that is neither.
        return moduleType != null && moduleType == 1L;
    }

    /**
     * 是否为合集
     */
    public boolean isCollection() {
        // Only this exact value counts; moduleList is not consulted, so an empty or null list does
        // not change the result.
        return moduleType != null && moduleType == 2L;
    }

    /**
     * 是否免费
     */
    public boolean isFree() {
        // Free only when the code is exactly 0; null or any non-zero value reads as paid, so
        // missing data never grants free use.
        return free != null && free == 0L;
    }

    /**
     * 是否已选择
     */
    public boolean isSelected() {
        // Only 1 means selected; null and other values read as not selected, and isSelect has a
        // setter so selection can be toggled locally.
        return isSelect != null && isSelect == 1L;
    }
}
