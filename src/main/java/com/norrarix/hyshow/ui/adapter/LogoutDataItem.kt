/*
 * Holds one row's icon resource id and its label text.
 */
package com.norrarix.hyshow.ui.adapter

data class LogoutDataItem(
    val iconResId: Int,
    val label: String
)
