/*
 * Applies a finished category load to VideoCFragment. It sets the real tab id, the category list
 * and a default category id, and only then calls setupViewPagerAndTabs, so the pages are built
 * from the new values.
 */
package com.norrarix.hyshow.ui.fragment

import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.model.SzkjModuleCategoryRespAPPVO
import com.norrarix.hyshow.utils.CategoryDataManager
import com.norrarix.hyshow.utils.LogUtils

/**
 * 分类加载回调
 */
class CategoryLoadCallback(
    private val tabIndex: Int,
    private val fragment: VideoCFragment
) : CategoryDataManager.CategoryDataCallback {

    override fun onSuccess(
        tabList: List<SzkjModuleCategoryRespAPPVO>,
        categoryList: List<SzkjModuleCategoryRespAPPVO>
    ) {
        LogUtils.d("VideoCFragment", "category onSuccess size=${categoryList.size}")
        // 打印前6个分类的 id 和 name
        categoryList.take(6).forEachIndexed { index, item ->
            val id = item.id
            val name = item.name
            LogUtils.d("VideoCFragment", "category[$index] id=$id name=$name")
        }

        // 根据 tabIndex 获取 tab 列表的真实 ID
        val realTabId = tabList.getOrNull(tabIndex)?.id ?: 0L
        // tabIndex is a position in tabList, not an id. With tabIndex 2 and a two-entry tabList,
        // getOrNull gives null and tabId becomes 0L. A tab whose id is null also gives 0L.
        LogUtils.d("VideoCFragment", "convert tabId index=$tabIndex -> realId=$realTabId (old=${fragment.tabId})")
        fragment.tabId = realTabId

        // 设置分类列表
        fragment.categoryList = categoryList

        // 设置默认 categoryId（第一个分类的 ID）
        if (categoryList.isNotEmpty()) {
            // An empty categoryList keeps the previous categoryId. A null first id sets it to 0L.
            fragment.categoryId = categoryList[0].id ?: 0L
            LogUtils.d("VideoCFragment", "default categoryId=${fragment.categoryId} name=${categoryList[0].name}")
        }

        // 设置 ViewPager2 和 Tab
        fragment.setupViewPagerAndTabs()
    }

    /**
     * Only logs the error. No fragment field changes and no pages are set up.
     */
    override fun onError(errorMsg: String) {
        AdLogger.logError(errorMsg, "errorMsg", "加载分类失败: ", errorMsg, "VideoCFragment")
    }
}
