package com.norrarix.hyshow.model

import com.google.gson.annotations.SerializedName

/**
 * 用户作品列表请求VO
 */
data class UserOpusListReqVO(
    @SerializedName("pageNo")
    val pageNo: Int,
    
    @SerializedName("pageSize")
    val pageSize: Int
)
