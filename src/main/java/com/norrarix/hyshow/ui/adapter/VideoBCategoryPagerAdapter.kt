/*
 * Supplies a ViewPager2 with one VideoBCategoryFragment per category. The page count is the size
 * of the category list. Each page's fragment receives the category name, the category id, the
 * shared tabId and the modules stored under that name.
 */
package com.norrarix.hyshow.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.norrarix.hyshow.model.SzkjModuleCategoryRespAPPVO
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.ui.fragment.VideoBCategoryFragment
import com.norrarix.hyshow.utils.LogUtils

class VideoBCategoryPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val categoryList: List<SzkjModuleCategoryRespAPPVO>,
    private val categoryModuleMap: Map<String, List<SzkjModuleRespAPPVO>>,
    private val tabId: Long = 0L
) : FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int = categoryList.size
    override fun createFragment(position: Int): Fragment {
        val category = categoryList[position]
        val categoryName = category.name ?: "未知分类"
        // A null id becomes 0L, the same default that tabId takes.
        val categoryId = category.id ?: 0L
        // Modules are looked up by name, not by id, so a category with a null name reads the entry
        // keyed 未知分类. A missing key gives an empty list.
        val moduleList = categoryModuleMap[categoryName] ?: emptyList()
        LogUtils.d("VideoBCategoryPagerAdapter", "创建Fragment: position=$position, name=$categoryName, id=$categoryId")
        return VideoBCategoryFragment.newInstance(categoryName, moduleList, tabId, categoryId)
    }
    fun updateCategoryData(newCategoryList: List<SzkjModuleCategoryRespAPPVO>, newCategoryModuleMap: Map<String, List<SzkjModuleRespAPPVO>>) {}
}
