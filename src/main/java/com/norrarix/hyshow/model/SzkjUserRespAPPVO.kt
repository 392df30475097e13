/*
 * Holds a Gson-mapped user record and derives display text from its mutable fields on each call,
 * caching nothing. The status text only reads endTime, trimmed at its first "T", when status is 1.
 */
package com.norrarix.hyshow.model

import com.google.gson.annotations.SerializedName

data class SzkjUserRespAPPVO(
    @SerializedName("id")
    var id: Long? = null,

    @SerializedName("nickname")
    var nickname: String? = null,

    @SerializedName("avatar")
    var avatar: String? = null,

    @SerializedName("goodsId")
    var goodsId: Long? = null,

    @SerializedName("status")
    var status: Int? = null,

    @SerializedName("endTime")
    var endTime: String? = null,

    @SerializedName("points")
    var points: Int? = null,

    @SerializedName("tel")
    var tel: String? = null,

    @SerializedName("logo")
    var logo: Int? = null
) {
    /**
     * 是否有Logo
     */
    fun hasLogo(): Boolean {
        // Both null and 0 count as no logo; any other value, negatives included, counts as
        // present.
        return logo != null && logo != 0
    }

    /**
     * 是否有手机号
     */
    fun hasPhoneNumber(): Boolean {
        return !tel.isNullOrEmpty()
    }

    /**
     * 获取脱敏后的手机号
     */
    val maskedPhoneNumber: String get() {
        return if (hasPhoneNumber()) {
            val tel = this.tel!!
            if (tel.length >= 7) {
                // Keeps the first three and last four characters, so 13812345678 becomes
                // 138****5678; at exactly 7 characters nothing is hidden (abcdefg gives
                // abc****defg), and shorter values are returned unmasked.
                tel.substring(0, 3) + "****" + tel.substring(tel.length - 4)
            } else {
                tel
            }
        } else {
            "未绑定"
        }
    }

    /**
     * 是否为活跃会员
     */
    fun isActiveMember(): Boolean {
        return status == 1
    }

    /**
     * 获取格式化的结束时间
     */
    private fun formatEndTime(): String {
        val endTime = this.endTime
        return if (endTime.isNullOrEmpty()) {
            "未知"
        } else {
            try {
                // 只保留日期部分（去掉 "T" 及之后的时间）
                if (endTime.contains("T")) {
                    // The contains check guarantees indexOf is not -1, so "ABCTxyz" yields "ABC".
                    endTime.substring(0, endTime.indexOf("T"))
                } else {
                    endTime
                }
            } catch (e: Exception) {
                endTime
            }
        }
    }

    /**
     * 获取会员状态文本
     */
    fun getMemberStatusText(): String {
        // Any status other than 1, null included, gives the expired text without reading endTime.
        return if (isActiveMember()) {
            "会员有效期至 ${formatEndTime()}"
        } else {
            "会员已过期"
        }
    }
}
