package com.norrarix.hyshow.model

import java.io.Serializable

/**
 * A banner of a tab: place 1 is the header banner, place 2 the icon grid; type says what a tap
 * opens (1 more templates, 2 a template, 3 a collection, 4 a web page) with relationParam.
 */
data class SzkjModuleBannerRespAPPVO(
    val id: Long? = null,
    val name: String? = null,
    val type: Int? = null,
    val relationParam: String? = null,
    val url: String? = null,
    val icon: String? = null,
    val place: Int? = null,
    val remark: String? = null,
    val content: String? = null
) : Serializable
