/*
 * Supplies one ViewPager2 page per entry of the category list. Each page is a
 * PhotoBCategoryFragment built from the category's name, its id, the tabId given to the
 * constructor, and the item list looked up by name. The list and map are fixed at construction.
 */
package com.norrarix.hyshow.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.norrarix.hyshow.model.SzkjModuleCategoryRespAPPVO
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.ui.fragment.PhotoBCategoryFragment
import com.norrarix.hyshow.utils.LogUtils

class PhotoBCategoryPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val categoryList: List<SzkjModuleCategoryRespAPPVO>,
    private val categoryModuleMap: Map<String, List<SzkjModuleRespAPPVO>>,
    private val tabId: Long = 0 // tab_id从外部传入，默认为0
) : FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int = categoryList.size

    override fun createFragment(position: Int): Fragment {
        // The position indexes categoryList directly, matching getItemCount.
        val category = categoryList[position]
        // A null name becomes the placeholder text, and that placeholder is also the key used for
        // the map lookup below.
        val categoryName = category.name ?: "未知分类"
        val categoryId = category.id ?: 0L // 获取分类ID
        // The map is keyed by name, not id: two categories with the same name get the same list,
        // and a missing key gives an empty page.
        val moduleList = categoryModuleMap[categoryName] ?: emptyList()
        
        // 记录调试信息
        LogUtils.d(
            "PhotoBCategoryPagerAdapter", 
            "创建Fragment: position=$position, name=$categoryName, id=$categoryId"
        )
        
        val fragment = PhotoBCategoryFragment.newInstance(categoryName, moduleList, tabId, categoryId)
        return fragment
    }
    
    // 目前不更新任何数据
    fun updateCategoryData(
        newCategoryList: List<SzkjModuleCategoryRespAPPVO>,
        newCategoryModuleMap: Map<String, List<SzkjModuleRespAPPVO>>
    ) {
    }
}
