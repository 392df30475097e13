/*
 * Wraps PublicRepository's listener-based fetches of tab categories, second-level categories,
 * banners and module lists in narrower callback interfaces, and turns a null result into an empty
 * list. The composite methods chain these fetches. getCategoryData loads the tabs, picks one, then
 * loads that tab's second-level categories. getTemplateData goes one step further and loads the
 * modules of the first category. Each request starts only inside the success callback of the one
 * before, so a failure at any step ends the chain with one onError and makes no further requests.
 */
package com.norrarix.hyshow.utils

import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjModuleBannerRespAPPVO
import com.norrarix.hyshow.model.SzkjModuleCategoryRespAPPVO
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository

/**
 * 分类数据管理器
 * 统一管理tab分类列表、二级分类列表和banner列表的获取逻辑
 */
class CategoryDataManager {

    /**
     * Every fetch in this class goes through this one repository instance, which is created along
     * with the manager.
     */
    private val publicRepository = PublicRepository()

    companion object {
        private const val TAG = "CategoryDataManager"
    }

    /**
     * 回调接口
     */
    interface CategoryDataCallback {
        /**
         * tabList is the full tab list, while categoryList holds only the categories of the one
         * tab that was chosen.
         */
        fun onSuccess(
            tabList: List<SzkjModuleCategoryRespAPPVO>,
            categoryList: List<SzkjModuleCategoryRespAPPVO>
        )
        fun onError(errorMsg: String)
    }

    interface BannerListCallback {
        fun onSuccess(bannerList: List<SzkjModuleBannerRespAPPVO>)
        fun onError(errorMsg: String)
    }

    interface TabListCallback {
        fun onSuccess(tabList: List<SzkjModuleCategoryRespAPPVO>)
        fun onError(errorMsg: String)
    }

    interface CategoryListCallback {
        fun onSuccess(categoryList: List<SzkjModuleCategoryRespAPPVO>)
        fun onError(errorMsg: String)
    }

    interface ModuleListCallback {
        fun onSuccess(moduleList: List<SzkjModuleRespAPPVO>)
        fun onError(errorMsg: String)
    }

    /**
     * moduleList holds only the modules of the first category in categoryList, under the chosen
     * tab.
     */
    interface TemplateDataCallback {
        fun onSuccess(
            tabList: List<SzkjModuleCategoryRespAPPVO>,
            categoryList: List<SzkjModuleCategoryRespAPPVO>,
            moduleList: List<SzkjModuleRespAPPVO>
        )
        fun onError(errorMsg: String)
    }

    /**
     * 获取二级分类数据（tab列表 + 二级分类列表）
     */
    fun getCategoryData(tabId: Int, callback: CategoryDataCallback) {
        LogUtils.d(TAG, "开始获取二级分类数据，tabId: $tabId")
        
        // 第一步：获取tab分类列表
        getTabList(object : TabListCallback {
            override fun onSuccess(tabList: List<SzkjModuleCategoryRespAPPVO>) {
                LogUtils.d(TAG, "tab分类列表获取成功，继续获取二级分类")
                
                // 第二步：根据当前tabId获取二级分类列表
                if (tabList.isEmpty()) {
                    LogUtils.w(TAG, "tabList为空，无法获取数据")
                    callback.onError("tabList为空")
                    return
                }
                
                // tabId is a position in tabList, not a tab id. Only the upper bound is checked,
                // so callers must pass a value of zero or more. For example, tabId 5 with 3 tabs
                // gives index 0, and tabId 2 stays 2.
                val safeIndex = if (tabId >= tabList.size) {
                    LogUtils.w(TAG, "tabId超出范围: $tabId, 总数: ${tabList.size}，使用第0位tab")
                    0
                } else {
                    tabId
                }
                
                val currentTab = tabList[safeIndex]
                // The chosen tab must carry a non-null id. Its id, not its position, is what
                // getCategoryList sends.
                val currentTabId = currentTab.id!!
                
                getCategoryList(currentTabId, object : CategoryListCallback {
                    override fun onSuccess(categoryList: List<SzkjModuleCategoryRespAPPVO>) {
                        LogUtils.d(TAG, "二级分类列表获取成功，完整流程完成：categoryLis。size${categoryList.size}")
                        // tabList is passed back along with the categories so the caller gets both
                        // lists in a single callback.
                        callback.onSuccess(tabList, categoryList)
                    }

                    override fun onError(errorMsg: String) {
                        AdLogger.logError(errorMsg, "errorMsg","二级分类列表获取失败: ", errorMsg,TAG)
                        callback.onError(errorMsg)
                    }
                })
            }

            override fun onError(errorMsg: String) {
                AdLogger.logError(errorMsg, "errorMsg","tab分类列表获取失败: ", errorMsg ,TAG)
                callback.onError(errorMsg)
            }
        })
    }


    /**
     * Runs the same chain as the other overload. When curTab is true, tabId is ignored and the tab
     * is found by id or name instead. In that case safeIndex is computed but used only when curTab
     * is false.
     */
    fun getCategoryData(tabId: Int, curTab: Boolean, callback: CategoryDataCallback) {
        LogUtils.d(TAG, "开始获取二级分类数据，tabId: $tabId")

        // 第一步：获取tab分类列表
        getTabList(object : TabListCallback {
            override fun onSuccess(tabList: List<SzkjModuleCategoryRespAPPVO>) {
                LogUtils.d(TAG, "tab分类列表获取成功，继续获取二级分类")

                // 第二步：根据当前tabId获取二级分类列表
                if (tabList.isEmpty()) {
                    LogUtils.w(TAG, "tabList为空，无法获取数据")
                    callback.onError("tabList为空")
                    return
                }

                val safeIndex = if (tabId >= tabList.size) {
                    LogUtils.w(TAG, "tabId超出范围: $tabId, 总数: ${tabList.size}，使用第0位tab")
                    0
                } else {
                    tabId
                }

                // curTab为true时优先选id为1或名为"视频"的tab，找不到则用第0位tab
                val currentTabId =if(curTab){
                    // find returns the first match in list order. For tabs with ids [3, 1, 7], id
                    // 1 is picked whatever tabId is. With no match, the first tab's id is used. A
                    // null id becomes 0L here rather than throwing.
                    tabList.find { it.id == 1L || it.name == "视频" }?.id
                        ?: tabList.getOrNull(0)?.id ?: 0L
                }else{
                    // A null id is sent on as tab id 0L.
                    tabList[safeIndex].id ?: 0L
                }

                AdLogger.logValue("tab分类列表获取成功，继续获取二级分类 currentTabId:",currentTabId,TAG)
                getCategoryList(currentTabId, object : CategoryListCallback {
                    override fun onSuccess(categoryList: List<SzkjModuleCategoryRespAPPVO>) {
                        LogUtils.d(TAG, "二级分类列表获取成功，完整流程完成：categoryLis。size${categoryList.size}")
                        callback.onSuccess(tabList, categoryList)
                    }

                    override fun onError(errorMsg: String) {
                        AdLogger.logError(errorMsg, "errorMsg","二级分类列表获取失败: ", errorMsg,TAG)
                        callback.onError(errorMsg)
                    }
                })
            }

            override fun onError(errorMsg: String) {
                AdLogger.logError(errorMsg, "errorMsg","tab分类列表获取失败: ", errorMsg ,TAG)
                callback.onError(errorMsg)
            }
        })
    }

    /**
     * 获取banner列表
     */
    fun getBannerList(tabId: Long, callback: BannerListCallback) {
        LogUtils.d(TAG, "开始获取banner列表，tabId: $tabId")
        
        // The error code from the repository is dropped, and only the message reaches the
        // callback.
        publicRepository.getBannerList(tabId, object : BaseRepository.OnResponseListener<List<SzkjModuleBannerRespAPPVO>> {
            override fun onSuccess(bannerList: List<SzkjModuleBannerRespAPPVO>?) {
                LogUtils.d(TAG, "banner列表获取成功，数量: ${bannerList?.size ?: 0}")
                callback.onSuccess(bannerList ?: emptyList())
            }

            override fun onError(code: Int, errorMsg: String) {
                AdLogger.logError(errorMsg, "errorMsg","banner列表获取失败: ", errorMsg ,TAG)
                callback.onError(errorMsg)
            }
        })
    }

    /**
     * 获取二级分类列表
     */
    fun getCategoryList(tabId: Long, callback: CategoryListCallback) {
        LogUtils.d(TAG, "开始获取二级分类列表，tabId: $tabId")
        
        publicRepository.getCategoryList(tabId, object : BaseRepository.OnResponseListener<List<SzkjModuleCategoryRespAPPVO>> {
            override fun onSuccess(categoryList: List<SzkjModuleCategoryRespAPPVO>?) {
                LogUtils.d(TAG, "二级分类列表获取成功，数量: ${categoryList?.size ?: 0}")
                // A null list and an empty list look the same to callers, since both arrive as an
                // empty list.
                callback.onSuccess(categoryList ?: emptyList())
            }

            override fun onError(code: Int, errorMsg: String) {
                AdLogger.logError(errorMsg, "errorMsg","二级分类列表获取失败: ", errorMsg ,TAG)
                callback.onError(errorMsg)
            }
        })
    }

    /**
     * 获取模板列表
     * @param tabId 标签ID
     * @param categoryId 分类ID
     * @param page 页码，默认为1
     * @param pageSize 页面大小，默认为1000
     */
    fun getModuleList(tabId: Long, categoryId: Long, page: Int = 1, pageSize: Int = 1000, callback: ModuleListCallback) {
        // The repository takes page and pageSize before the two ids, an order that differs from
        // this method's parameters. With the defaults, one request asks for up to 1000 modules on
        // page 1.
        publicRepository.getModuleList(page, pageSize, tabId, categoryId, object : BaseRepository.OnResponseListener<List<SzkjModuleRespAPPVO>> {
            override fun onSuccess(moduleList: List<SzkjModuleRespAPPVO>?) {
                LogUtils.d(TAG, "111111b模板列表获取成功，数量: ${moduleList?.size ?: 0}")
                callback.onSuccess(moduleList ?: emptyList())
            }

            override fun onError(code: Int, errorMsg: String) {
                AdLogger.logError(errorMsg, "errorMsg","模板列表获取失败: ", errorMsg ,TAG)
                callback.onError(errorMsg)
            }
        })
    }

    /**
     * 获取tab分类列表
     */
    fun getTabList(callback: TabListCallback) {
        LogUtils.d(TAG, "开始获取tab分类列表")
        
        // The tab list request takes no parameters, so every composite method starts from the same
        // full list.
        publicRepository.getTabList(object : BaseRepository.OnResponseListener<List<SzkjModuleCategoryRespAPPVO>> {
            override fun onSuccess(tabList: List<SzkjModuleCategoryRespAPPVO>?) {
                LogUtils.d(TAG, "tab分类列表获取成功，数量: ${tabList?.size ?: 0}")
                callback.onSuccess(tabList ?: emptyList())
            }

            override fun onError(code: Int, errorMsg: String) {
                AdLogger.logError(errorMsg, "errorMsg","tab分类列表获取失败: ", errorMsg ,TAG)
                callback.onError(errorMsg)
            }
        })
    }

    /**
     * 获取完整的模板数据（tab列表 + 二级分类列表 + 模板列表）
     * @param tabId tab下标，超出范围时使用第0位tab
     */
    fun getTemplateData(tabId: Long, callback: TemplateDataCallback) {
        // Like getCategoryData, this method uses tabId as a position in tabList, even though it is
        // a Long.
        LogUtils.d(TAG, "=== 开始获取模板数据 ===")
        LogUtils.d(TAG, "请求参数 - tabId: $tabId")

        getTabList(object : TabListCallback {
            override fun onSuccess(tabList: List<SzkjModuleCategoryRespAPPVO>) {
                // 打印tab列表信息
                tabList.forEachIndexed { index, tab ->
                    LogUtils.d(
                        TAG,
                        "  [$index] id: ${tab.id}, name: '${tab.name}', 其他字段: $tab"
                    )
                }

                // The tabs are logged first, so an empty list is logged as nothing and then
                // reported through onError.
                if (tabList.isEmpty()) {
                    LogUtils.w(TAG, "tabList为空，无法获取数据")
                    callback.onError("tabList为空")
                    return
                }

                // The Long is compared with the Int size directly and narrowed only after passing
                // the check. For example, tabId 1 with 4 tabs gives index 1.
                val safeIndex = if (tabId >= tabList.size) {
                    LogUtils.w(TAG, "tabId超出范围: $tabId, 总数: ${tabList.size}，使用第0位tab")
                    0
                } else {
                    tabId.toInt()
                }

                val currentTab = tabList[safeIndex]
                // A null id on the chosen tab throws at this point, inside the success callback.
                val currentTabId = currentTab.id!!


                getCategoryList(currentTabId, object : CategoryListCallback {
                    override fun onSuccess(categoryList: List<SzkjModuleCategoryRespAPPVO>) {
                        // 打印分类列表信息
                        categoryList.forEachIndexed { index, category ->
                            LogUtils.d(
                                TAG,
                                "  [$index] id: ${category.id}, name: '${category.name}', 其他字段: $category"
                            )
                        }

                        // Unlike getCategoryData, this method treats an empty category list as an
                        // error, because the module fetch needs a category id.
                        if (categoryList.isEmpty()) {
                            LogUtils.w(TAG, "二级分类列表为空，无法获取模板数据")
                            callback.onError("二级分类列表为空")
                            return
                        }

                        // 取二级分类列表中的第一个分类，按当前tab和该分类获取模板列表
                        val firstCategory = categoryList.first()
                        // Only the first category's modules are loaded. A null category id is sent
                        // as 0L.
                        val firstCategoryId = firstCategory.id ?: 0L

                        // currentTab.id is the same value as currentTabId, so the modules come
                        // from the tab whose categories were just loaded.
                        getModuleList(
                            currentTab.id!!,
                            firstCategoryId,
                            page = 1,
                            pageSize = 1000,
                            object : ModuleListCallback {
                                override fun onSuccess(moduleList: List<SzkjModuleRespAPPVO>) {

                                    // 打印模板列表信息
                                    moduleList.forEachIndexed { index, template ->
                                        LogUtils.d(
                                            TAG,
                                            "  [$index] id: ${template.id}, name: '${template.name}', type: ${template.type}, 其他字段: $template"
                                        )
                                    }
                                    // The two earlier lists are passed through unchanged, together
                                    // with the modules.
                                    callback.onSuccess(tabList, categoryList, moduleList)
                                }

                                // Errors here are forwarded without logging, because the
                                // underlying fetch methods have already logged them.
                                override fun onError(errorMsg: String) {
                                    callback.onError(errorMsg)
                                }
                            })


                    }

                    override fun onError(errorMsg: String) {
                        callback.onError(errorMsg)
                    }
                })
            }

            override fun onError(errorMsg: String) {
                callback.onError(errorMsg)
            }
        })

    }
}
