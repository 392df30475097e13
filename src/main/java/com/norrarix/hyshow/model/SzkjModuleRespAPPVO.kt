/*
 * Holds one module record returned to the app, mapped from JSON by Gson through the SerializedName
 * keys and Serializable so it can be passed around whole. moduleList can nest further records of
 * the same type, so a collection carries its child modules. The getters and check methods at the
 * end compute their result from the current field values on every call. Because id and select are
 * var, changing them after parsing changes later results. Null or unmatched codes give a fallback
 * label or false.
 */
package com.norrarix.hyshow.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 模块响应APP VO
 */
data class SzkjModuleRespAPPVO(
    /**
     * 封面链接
     */
    @SerializedName(value = "cover") val cover: String? = null,

    /**
     * 描述
     */
    @SerializedName(value = "describe") val describe: String? = null,

    /**
     * 人脸要求：数量 faceNum
     */
    @SerializedName(value = "faceNum") val faceNum: Long? = null,

    /**
     * 人脸要求：类型 faceType
     */
    @SerializedName(value = "faceType") val faceType: Long? = null,

    /**
     * 人脸要求：提示链接
     */
    @SerializedName(value = "faceUrl") val faceURL: String? = null,

    /**
     * 0：免费
     */
    @SerializedName(value = "free") val free: Long? = null,

    /**
     * 要求图片的高度
     */
    @SerializedName(value = "height") val height: Long? = null,

    /**
     * 编号
     */
    @SerializedName(value = "id") var id: Long? = null,

    /**
     * 0否1是
     */
    @SerializedName(value = "isSelect") var select: Long? = null,

    /**
     * 用时
     */
    @SerializedName(value = "makeTime") val makeTime: Long? = null,

    /**
     * 制作类型
     */
    @SerializedName(value = "makeType") val makeType: Long? = null,

    /**
     * 模块列表
     */
    @SerializedName(value = "moduleList") val moduleList: List<SzkjModuleRespAPPVO>? = null,

    /**
     * 1模板 2合集
     */
    @SerializedName(value = "moduleType") val moduleType: Long? = null,

    /**
     * 模块名称
     */
    @SerializedName(value = "name") val name: String? = null,

    /**
     * 名称类型
     */
    @SerializedName(value = "nameType") val nameType: Long? = null,

    /**
     * 1:火山 2:腾讯 3:阿里
     */
    @SerializedName(value = "platform") val platform: Long? = null,

    /**
     * 玩法
     *
     * 1:高清化 2:老照片修复 3:表情编辑 4:卡通风格化 5:希区柯克特效 6:一键美颜
     *
     * 201:表情动图
     *
     * 301:悦动人像 302:舞动人像
     */
    @SerializedName(value = "playType") val playType: Long? = null,

    /**
     * 积分
     */
    @SerializedName(value = "points") val points: Long? = null,

    @SerializedName(value = "resultcoverTime") val resultcoverTime: Long? = null,

    /**
     * 排序
     */
    @SerializedName(value = "sort") val sort: Long? = null,

    /**
     * 类型
     */
    @SerializedName(value = "type") val type: Long? = null,

    /**
     * 模块图片地址
     */
    @SerializedName(value = "url") val url: String? = null,

    /**
     * 要求图片的宽度
     */
    @SerializedName(value = "width") val width: Long? = null
) : Serializable {
    /**
     * 平台描述
     */
    val platformDescription: String get() {
        // A null or any code other than 1 to 3 reaches the else branch, so platform 4 yields
        // "未知平台".
        return when (this.platform) {
            1L -> "火山"
            2L -> "腾讯"
            3L -> "阿里"
            else -> "未知平台"
        }
    }

    /**
     * 玩法描述
     */
    val playTypeDescription: String get() {
        // The codes are sparse (1 to 6, 201, 301, 302), so 7, 202 or null all fall to the
        // unknown-play label.
        return when (this.playType) {
            1L -> "高清化"
            2L -> "老照片修复"
            3L -> "表情编辑"
            4L -> "卡通风格化"
            5L -> "希区柯克特效"
            6L -> "一键美颜"
            201L -> "表情动图"
            301L -> "悦动人像"
            302L -> "舞动人像"
            else -> "未知玩法"
        }
    }

    /**
     * 是否为模板
     */
    fun isTemplate(): Boolean {
        // A null moduleType fails both this check and isCollection, so both can be false at once.
        return this.moduleType == 1L
    }

    /**
     * 是否为合集
     */
    fun isCollection(): Boolean {
        return this.moduleType == 2L
    }

    /**
     * 是否免费
     */
    val isFree: Boolean get() {
        // Only exactly 0 returns true; null or any other number returns false.
        return this.free == 0L
    }

    /**
     * 是否已选择
     */
    val isSelected: Boolean get() {
        // Setting select to 1 on this object makes this getter return true; null or 0 gives false.
        return this.select == 1L
    }
}
