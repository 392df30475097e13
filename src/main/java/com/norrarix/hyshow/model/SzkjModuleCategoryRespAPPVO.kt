package com.norrarix.hyshow.model

/**
 * A tab or a category of templates.
 */
data class SzkjModuleCategoryRespAPPVO(
    val id: Long? = null,
    val name: String? = null
)
