/*
 * Pairs a section title with the modules listed under it.
 */
package com.norrarix.hyshow.ui.adapter

import com.norrarix.hyshow.model.SzkjModuleRespAPPVO

data class VideoGroup(val title: String, val list: List<SzkjModuleRespAPPVO>)
