/*
 * A load-more callback that loads nothing; each call only writes a debug log entry.
 */
package com.norrarix.hyshow.ui.fragment

import com.norrarix.hyshow.utils.LogUtils

/**
 * 自定义加载更多监听器 - 使用ViewPager2时跳过操作，仅记录日志
 */
object CustomLoadMoreListenerCallback : () -> Unit {
    override fun invoke() {
        LogUtils.d("PhotoBFragment", "customLoadMoreListener被调用，但现在使用ViewPager2，跳过操作")
    }
}
