package com.norrarix.hyshow.model

/**
 * Every field is nullable with no default, so all six must be passed explicitly when constructing
 * by hand.
 */
data class SzkjPointsChangeRespVO (

    // 积分变动ID
    val id: Long?,

    // 积分变动类型
    val type: Int?,

    // 积分变动类型业务参数
    val param: String?,

    // 用户ID
    val uid: Long?,

    // 积分
    val points: Int?,

    // 积分变动时间
    val createTime: String?
)
