/*
 * Supplies one ViewPager2 page per category name. Each page is a PhotoCategoryFragment holding the
 * items mapped to that name. The names and the map are fixed at construction.
 */
package com.norrarix.hyshow.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.ui.fragment.PhotoCategoryFragment

class PhotoCategoryPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val categoryNames: List<String>,
    private val categoryModuleMap: Map<String, List<SzkjModuleRespAPPVO>>
) : FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int = categoryNames.size

    override fun createFragment(position: Int): Fragment {
        val categoryName = categoryNames[position]
        // A name with no entry in the map produces a page with an empty list.
        val moduleList = categoryModuleMap[categoryName] ?: emptyList()
        val fragment = PhotoCategoryFragment.newInstance(categoryName, moduleList)
        // 在创建时就设置数据，并显式调用updateData
        fragment.updateData(moduleList)
        // The fragment receives moduleList twice: first through newInstance, then through
        // updateData.
        return fragment
    }
    
    // 目前不更新任何数据
    fun updateCategoryData(
        newCategoryNames: List<String>,
        newCategoryModuleMap: Map<String, List<SzkjModuleRespAPPVO>>
    ) {
    }
}
