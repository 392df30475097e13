/*
 * Holds one user creation item parsed by Gson from the JSON keys named in each annotation. Every
 * field is nullable and is null when its key is absent. moduleList nests the same type, so a
 * collection item can carry its member items. The helper members read only type, moduleType and
 * status, turning these codes into flags and Chinese labels. A null or unlisted code makes every
 * flag false and yields a fallback label.
 */
package com.norrarix.hyshow.model

import com.google.gson.annotations.SerializedName

/**
 * 用户创作 APP 响应 VO
 */
data class SzkjUserOpusRespAPPVO(
    @SerializedName("id")
    val id: Long? = null,

    @SerializedName("moduleId")
    val moduleId: Long? = null,

    @SerializedName("type")
    val type: Int? = null, // 1=图片 2=视频

    @SerializedName("moduleType")
    val moduleType: Int? = null, // 1=模版 2=合集

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("nameType")
    val nameType: Int? = null,

    @SerializedName("describe")
    val describe: String? = null,

    @SerializedName("cover")
    val cover: String? = null,

    @SerializedName("width")
    val width: Int? = null,

    @SerializedName("height")
    val height: Int? = null,

    @SerializedName("url")
    val url: String? = null,

    @SerializedName("status")
    val status: Int? = null, // 1=处理中 2=转存成功

    @SerializedName("moduleList")
    val moduleList: List<SzkjUserOpusRespAPPVO>? = null,

    @SerializedName("points")
    val points: Int? = null,

    @SerializedName("resultcoverTime")
    val resultcoverTime: Int? = null
) {
    /**
     * 是否为视频类型
     */
    fun isVideoType(): Boolean = type == 2

    /**
     * 是否为图片类型
     */
    fun isImageType(): Boolean = type == 1

    /**
     * 是否为模板
     */
    fun isTemplate(): Boolean = moduleType == 1

    /**
     * 是否为合集
     */
    val isCollection: Boolean get() = moduleType == 2

    /**
     * 是否处理中
     */
    val isProcessing: Boolean get() = status == 1

    /**
     * 是否转存成功
     */
    val isSuccess: Boolean get() = status == 2

    /**
     * 获取状态描述
     */
    fun getStatusDescription(): String {
        // Only status codes 1 and 2 have labels. Null or any other code, such as 3, returns the
        // unknown-status label, and isProcessing and isSuccess are both false for it.
        return when (status) {
            1 -> "处理中"
            2 -> "转存成功"
            else -> "未知状态"
        }
    }

    /**
     * 获取类型描述
     */
    fun getTypeDescription(): String {
        // Matches isImageType and isVideoType: type 1 or 2 gets a label, and null or any other
        // value falls to the unknown-type label.
        return when (type) {
            1 -> "图片"
            2 -> "视频"
            else -> "未知类型"
        }
    }
}
