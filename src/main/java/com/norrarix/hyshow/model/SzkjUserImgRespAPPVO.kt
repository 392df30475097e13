package com.norrarix.hyshow.model

import com.google.gson.annotations.SerializedName

/**
 * 用户图片 APP 响应 VO
 */
data class SzkjUserImgRespAPPVO(
    @SerializedName("id")
    var id: Long? = null,

    @SerializedName("oldUrl")
    var oldUrl: String? = null,

    @SerializedName("url")
    var url: String? = null
)
