/*
 * Passes a KV item click, by index, to the fragment's banner handler, and ignores any index at or
 * beyond the banner list size.
 */
package com.norrarix.hyshow.ui.fragment

import com.norrarix.hyshow.model.SzkjModuleBannerRespAPPVO

/**
 * KV项点击回调 - 处理Banner跳转
 */
class KvItemClickCallback(
    private val banners: List<SzkjModuleBannerRespAPPVO>,
    private val fragment: PhotoBFragment
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        if (index < banners.size) {
            fragment.handleBannerClick(banners[index])
        }
    }
}
