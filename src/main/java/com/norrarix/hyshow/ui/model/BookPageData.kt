package com.norrarix.hyshow.ui.model

import com.norrarix.hyshow.model.SzkjModuleRespAPPVO

/** 书籍页面数据 */
data class BookPageData(
    val leftModule: SzkjModuleRespAPPVO,
    val rightModule: SzkjModuleRespAPPVO?
)
