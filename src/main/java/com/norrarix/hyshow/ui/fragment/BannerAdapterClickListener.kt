/*
 * Handles a tap on a header banner: it logs the tap, reports a "banner" click event with the
 * banner id, then picks a screen from the banner type. Type 1 opens the banner collection with the
 * whole header list. Types 2 and 3 open the more-template screen on the category named by
 * relationParam. Other types only log. Each call reads tabId and categoryList from the fragment at
 * that moment, and it needs the fragment attached because requireContext runs before any branch.
 */
package com.norrarix.hyshow.ui.fragment

import android.content.Intent

import com.norrarix.hyshow.model.SzkjModuleBannerRespAPPVO
import com.norrarix.hyshow.ui.activity.BannerCollectionActivity
import com.norrarix.hyshow.ui.activity.MoreTemplateActivity
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.UmengEventTracker

/**
 * Banner点击监听器
 */
class BannerAdapterClickListener(
    private val fragment: PhotoBFragment,
    private val headerBanners: List<SzkjModuleBannerRespAPPVO>
) : (SzkjModuleBannerRespAPPVO, Int) -> Unit {

    override fun invoke(banner: SzkjModuleBannerRespAPPVO, position: Int) {
        // 处理Banner点击
        val bannerName = banner.name
        val bannerType = banner.type
        val relationParam = banner.relationParam
        LogUtils.d("PhotoBFragment", "点击Banner: $bannerName, position: $position, type: $bannerType, relationParam: $relationParam")

        // 统计Banner点击
        UmengEventTracker.trackPhotoClick(
            fragment.requireContext(),
            "banner",
            bannerId = banner.id?.toString()
        )

        // A missing type becomes 0 and so falls to the else branch. A missing relationParam
        // becomes an empty string, which toLongOrNull below turns into 0L, as it does any
        // non-numeric text.
        val typeValue = banner.type ?: 0
        val relationParamValue = banner.relationParam ?: ""

        // 根据Banner类型进行跳转
        when (typeValue) {
            1 -> { // Banner合集页面
                val intent =
                    Intent(fragment.requireContext(), BannerCollectionActivity::class.java)
                // The list is wrapped in an ArrayList because putExtra has no overload for a plain
                // List. It carries every header banner, not only the tapped one.
                intent.putExtra("bannerList", ArrayList(headerBanners))
                intent.putExtra("source", "PhotoBFragment")
                intent.putExtra("parentId", fragment.tabId)
                intent.putExtra("categoryId", relationParamValue.toLongOrNull() ?: 0L)
                // categoryId and moduleId get the same parsed relationParam value.
                intent.putExtra("moduleId", relationParamValue.toLongOrNull() ?: 0L)
                fragment.startActivity(intent)
            }

            2, 3 -> { // 更多模板页面
                LogUtils.d(
                    "PhotoBFragment",
                    "跳转到更多模板页面，relationParam: $relationParamValue"
                )
                // For example, relationParam "42" with category ids [10, 42] gives id 42 at
                // position 1. Text such as "abc" gives 0L, which matches only a category whose id
                // is 0.
                val targetCategoryId = relationParamValue.toLongOrNull() ?: 0L
                // 根据relationParam查找对应的分类位置
                val targetPosition =
                    fragment.categoryList.indexOfFirst { it.id == targetCategoryId }
                if (targetPosition >= 0) {
                    val intent =
                        Intent(fragment.requireContext(), MoreTemplateActivity::class.java)
                    intent.putExtra("tabId", fragment.tabId)
                    intent.putExtra("source", "PhotoBFragment")
                    intent.putExtra("selectedCategoryId", targetCategoryId)
                    intent.putExtra("selectedCategoryPosition", targetPosition)
                    fragment.startActivity(intent)
                    LogUtils.d(
                        "PhotoBFragment",
                        "跳转到更多模板页面，tabId: ${fragment.tabId}, categoryId: $targetCategoryId, position: $targetPosition"
                    )
                } else {
                    // 如果找不到对应分类，使用第一个分类
                    val firstCategoryId = fragment.categoryList.firstOrNull()?.id ?: 0L
                    // Fallback when no category matches: the first category's id is sent with
                    // position 0, and an empty categoryList sends id 0L.
                    val intent =
                        Intent(fragment.requireContext(), MoreTemplateActivity::class.java)
                    intent.putExtra("tabId", fragment.tabId)
                    intent.putExtra("source", "PhotoBFragment")
                    intent.putExtra("selectedCategoryId", firstCategoryId)
                    intent.putExtra("selectedCategoryPosition", 0)
                    fragment.startActivity(intent)
                    LogUtils.d(
                        "PhotoBFragment",
                        "未找到对应分类，使用第一个分类跳转，tabId: ${fragment.tabId}, categoryId: $firstCategoryId"
                    )
                }
            }

            4 -> { // 跳转Web
                LogUtils.d("PhotoBFragment", "跳转到Web页面")
            }

            else -> {
                LogUtils.w("PhotoBFragment", "未知的Banner类型: $typeValue")
            }
        }
    }
}
