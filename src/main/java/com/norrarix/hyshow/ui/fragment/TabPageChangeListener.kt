/*
 * Keeps video playback on a ViewPager2 of category pages in step with paging. While the pager
 * moves, pages other than the two on screen are paused. On selection the tab highlight moves,
 * other pages are paused, and playback starts 200 ms later. At rest the pager is pinned to its
 * current item without animation. The isScrolling Ref.BooleanRef is shared with whoever created
 * it. It is true while dragging or settling and false once idle.
 */
package com.norrarix.hyshow.ui.fragment

import androidx.viewpager2.widget.ViewPager2
import com.norrarix.hyshow.utils.LogUtils
import kotlin.jvm.internal.Ref

class TabPageChangeListener(
    private val fragment: VideoCFragment,

    private val isScrolling: Ref.BooleanRef,

    // ViewPager2
    private val viewPager: ViewPager2
) : ViewPager2.OnPageChangeCallback() {
    /**
     * Set to the selected position at the end of each onPageSelected.
     */
    var lastPosition = 0

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)

        // 暂停entering和leaving的视频
        // position: 当前页面，positionOffset: 0-1，表示离下一个页面的比例
        if (positionOffset > 0 && fragment.videoPagerAdapter != null) {
            // 暂停非当前和非目标页的视频
            val nextPosition = position + 1
            // Pauses every page except the current and next. For example, with five categories,
            // moving from page 2 toward 3 pauses 0, 1 and 4. This only runs when positionOffset is
            // above zero and the adapter exists.
            for (i in 0 until fragment.categoryList.size) {
                if (i != position && i != nextPosition) {
                    val pageFragment = fragment.videoPagerAdapter?.getFragmentAt(i)
                    pageFragment?.pausePlaying()
                }
            }
        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        fragment.selectedCategoryPosition = position

        // Requires categoryList to hold an entry at every position the pager can select.
        LogUtils.d("VideoCFragment", "ViewPager切换到: ${fragment.categoryList[position].name}, position=$position")

        // 更新 Tab 选中状态
        if (fragment.allTabsAdapter != null) {
            fragment.allTabsAdapter?.setSelectedIndex(position)
        }

        // 暂停其他页面的视频，播放当前页面的视频
        fragment.pauseOtherPages(position)
        // Pages are paused at once and again after the delay, and the new page starts playing only
        // then.
        fragment.binding?.viewPager?.postDelayed({
            switchToPage(fragment, position)
        }, 200) // 延迟200ms
        lastPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        when (state) {
            ViewPager2.SCROLL_STATE_IDLE -> {
                // ViewPager 滑动停止 - 暂停其他页面的视频
                isScrolling.element = false
                val currentPosition = viewPager.currentItem
                LogUtils.d("VideoCFragment", "ViewPager滑动停止，当前页面=$currentPosition")
                fragment.pauseOtherPages(currentPosition)

                // Posted so it runs after the current callback returns. It sets the same item
                // without animation and then requests a layout.
                fragment.binding?.viewPager?.post { restoreCurrentItem(viewPager, currentPosition) }
            }
            ViewPager2.SCROLL_STATE_DRAGGING -> {
                isScrolling.element = true
                LogUtils.d("VideoCFragment", "ViewPager开始拖动")
            }
            ViewPager2.SCROLL_STATE_SETTLING -> {
                isScrolling.element = true
                LogUtils.d("VideoCFragment", "ViewPager正在吸附")
            }
        }
    }

    companion object {
        /**
         * 恢复到当前选中页面
         */
        private fun restoreCurrentItem(viewPager: ViewPager2, currentPosition: Int) {
            // 确保 ViewPager2 保持在当前页面
            viewPager.setCurrentItem(currentPosition, false)
            // 请求重新布局
            viewPager.requestLayout()
        }

        /**
         * 切换到新的页面：暂停其他页面的视频，播放当前页面的视频
         */
        private fun switchToPage(fragment: VideoCFragment, newPosition: Int) {
            // 暂停其他页面的视频
            fragment.pauseOtherPages(newPosition)
            // 开始播放新页面的视频
            fragment.startPlayingAtPage(newPosition)
        }
    }
}
