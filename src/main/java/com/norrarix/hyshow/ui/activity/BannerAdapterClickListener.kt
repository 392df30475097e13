/*
 * Stateless singleton of type (String, Int) -> Unit whose invocation ignores both arguments.
 */
package com.norrarix.hyshow.ui.activity

/**
 * 多图轮播适配器回调，不做处理
 */
object BannerAdapterClickListener : (String, Int) -> Unit {
    override fun invoke(imageUrl: String, bannerType: Int) {}
}
