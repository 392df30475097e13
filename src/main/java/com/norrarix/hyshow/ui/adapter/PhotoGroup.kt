/*
 * Holds a title together with a list of items, as a data class.
 */
package com.norrarix.hyshow.ui.adapter

import com.norrarix.hyshow.model.SzkjModuleRespAPPVO

data class PhotoGroup(
    val title: String,
    val list: List<SzkjModuleRespAPPVO>
)
