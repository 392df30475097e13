/*
 * Feeds a ViewPager2 one VideoPageFragment per category, built from the tab id plus the category's
 * id and name. Every created fragment is kept in a map keyed by page position, so callers can
 * reach pages through getFragmentAt or getAllFragments. The map fills only as createFragment runs,
 * so a position not yet created returns null.
 */
package com.norrarix.hyshow.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.model.SzkjModuleCategoryRespAPPVO
import com.norrarix.hyshow.ui.fragment.VideoPageFragment
import com.norrarix.hyshow.utils.LogUtils

class VideoPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val tabId: Long,
    private val categoryList: List<SzkjModuleCategoryRespAPPVO>
) : FragmentStateAdapter(fragmentActivity) {
    // 用于保存和管理所有Fragment引用
    private val fragmentMap = mutableMapOf<Int, VideoPageFragment>()

    override fun getItemCount(): Int = categoryList.size

    override fun createFragment(position: Int): Fragment {
        val category = categoryList[position]
        AdLogger.log("createFragment position=", position, ", categoryName=", category.name, "VideoPagerAdapter")
        // A null id becomes 0L and a null name becomes 未知分类, matching the other category adapter.
        val categoryId = category.id ?: 0L
        val categoryName = category.name ?: "未知分类"
        val fragment = com.norrarix.hyshow.ui.fragment.VideoPageFragment.Companion.newInstance(
            tabId, categoryId, categoryName
        )
        fragmentMap[position] = fragment
        LogUtils.d("VideoPagerAdapter", "createFragment done, position=$position, fragment cached")
        return fragment
    }

    /**
     * 获取所有缓存的Fragment
     */
    fun getAllFragments(): List<VideoPageFragment> {
        // Returns a copy, so a caller iterating it is unaffected by later createFragment calls.
        // The order is the order in which positions were first created.
        return fragmentMap.values.toList()
    }

    fun getFragmentAt(position: Int): VideoPageFragment? {
        return fragmentMap[position]
    }
}
