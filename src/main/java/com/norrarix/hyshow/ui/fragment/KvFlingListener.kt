/*
 * Turns a fling on the KV list into a page-by-page scroll. A page is a group of pageSize items,
 * and the list scrolls smoothly to the first item of the neighbouring page.
 */
package com.norrarix.hyshow.ui.fragment

import android.view.GestureDetector
import android.view.MotionEvent

import androidx.recyclerview.widget.LinearLayoutManager

import com.norrarix.hyshow.model.KvItem
import com.miberen.mmps.databinding.FragmentPhotoBBinding

/**
 * KV滑动手势监听器
 */
class KvFlingListener(
    private val layoutManager: LinearLayoutManager,
    private val kvList: List<KvItem>,
    private val pageSize: Int,
    private val fragment: PhotoBFragment
) : GestureDetector.SimpleOnGestureListener() {

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val totalCount = kvList.size
        // pageSize must be above zero. For example, 10 items with pageSize 3 give a last page of
        // 9/3 = 3. If item 4 is the first one visible, that is page 1, so a leftward fling
        // (negative velocityX) targets page 2 and scrolls to item 6.
        val totalPage = (totalCount - 1) / pageSize

        val currentPage = firstVisible / pageSize
        val targetPage = when {
            velocityX < 0 && currentPage < totalPage -> currentPage + 1
            velocityX > 0 && currentPage > 0 -> currentPage - 1
            else -> currentPage
        }

        val targetPos = targetPage * pageSize
        (fragment.binding as FragmentPhotoBBinding?)?.rvKv?.smoothScrollToPosition(targetPos)

        // The fling is reported as handled even when binding is null and nothing scrolls.
        return true
    }
}
