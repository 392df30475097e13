package com.norrarix.hyshow.model

/**
 * An icon of the icon grid: a network image (iconUrl) or a local one (iconRes).
 */
data class KvItem(val iconRes: Int = 0, val iconUrl: String = "", val name: String) {
    val title: String get() = name
    /**
     * The default empty iconUrl marks a local icon, which is taken from iconRes.
     */
    val isNetworkImage: Boolean get() = iconUrl.isNotEmpty()
}
