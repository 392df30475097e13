/*
 * Builds a feed list with draw ad slots placed among the templates. insertDrawAds cuts the full
 * template list into pages of 10, asks generateRandomAdPositions for up to two sorted indices per
 * page, and inserts an Ad item just before the template at each chosen index. On the first page,
 * ads never land before index 4. The remaining helpers read the mixed list back by position and
 * return a template, an ad item, false or null when the index holds the other kind or lies past
 * the end.
 */
package com.norrarix.hyshow.ad

import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.PayPopManager
import java.util.Random

/**
 * 模板列表广告插入辅助类
 * 用于在模板列表中插入Draw广告
 */
object TemplateAdHelper {
    private const val TAG = "TemplateAdHelper"
    
    /**
     * 列表项类型
     */
    sealed class ListItem {
        /**
         * 模板项
         */
        data class Template(val data: SzkjModuleRespAPPVO) : ListItem()
        
        /**
         * 广告项
         */
        data class Ad(val adId: String, val adInstance: Any? = null) : ListItem()
    }
    
    /**
     * 每页模板数量
     */
    private const val TEMPLATES_PER_PAGE = 10
    
    /**
     * 每页插入的广告数量
     */
    private const val ADS_PER_PAGE = 2
    
    /**
     * 在模板列表中插入Draw广告（支持分页）
     * 每页（10个）内插入2个广告，广告位置随机
     * 
     * @param templates 模板数据列表（已加载的所有页）
     * @param drawPlacementId Draw广告位ID
     * @return 混合列表（包含模板和广告）
     */
    fun insertDrawAds(
        templates: List<SzkjModuleRespAPPVO>,
        drawPlacementId: String
    ): List<ListItem> {
        // 审核模式（viewType=0）下，禁用Draw广告
        val payPopManager = PayPopManager.getInstance()
        // Both early returns give the same length and order as templates, with exactly one
        // Template per input and no Ad items.
        if (payPopManager.getViewType() == 0) {
            LogUtils.d(TAG, "审核模式（viewType=0），禁用Draw广告，直接返回模板列表")
            return templates.map { ListItem.Template(it) }
        }
        
        // With an empty placement ID, no Ad item is created at all.
        if (drawPlacementId.isEmpty()) {
            LogUtils.d(TAG, "Draw广告位ID为空，不插入广告，直接返回模板列表")
            return templates.map { ListItem.Template(it) }
        }
        
        val mixedList = mutableListOf<ListItem>()
        
        AdLogger.logInfo("开始插入Draw广告，模板数量: ${templates.size}，每页模板数: $TEMPLATES_PER_PAGE", TAG)
        
        // 按页处理模板
        var templateIndex = 0
        var pageIndex = 0
        
        // Walks the input in slices of TEMPLATES_PER_PAGE. pageEnd is clamped, so the last slice
        // can be short; for example, 23 templates give slices of 10, 10 and 3.
        while (templateIndex < templates.size) {
            val pageEnd = minOf(templateIndex + TEMPLATES_PER_PAGE, templates.size)
            val pageTemplates = templates.subList(templateIndex, pageEnd)
            
            // 为当前页生成随机的广告位置
            // 如果是第一页，确保广告位置索引 >= 4
            val minAdPosition = if (pageIndex == 0) 4 else 0
            // For a full first page, positions come from [4, 9]. A first page of 4 or fewer
            // templates gets no ads, and a first page of 5 gets only index 4.
            val adPositions = generateRandomAdPositions(pageTemplates.size, minAdPosition)
            
            // pageIndex is incremented after minAdPosition has used it, so that check sees 0 on
            // the first page while the log shows 1-based page numbers.
            pageIndex++
            LogUtils.d(TAG, "第${pageIndex}页，模板数量: ${pageTemplates.size}，最小广告位置: $minAdPosition，广告位置: $adPositions")
            
            // 遍历当前页的模板，在随机位置插入广告
            var adIndex = 0
            // adPositions is sorted, so a single pointer is enough. For example, positions [4, 7]
            // on a page of 10 produce 12 entries: templates 0–3, an ad, templates 4–6, an ad, then
            // templates 7–9.
            for (i in pageTemplates.indices) {
                if (adIndex < adPositions.size && i == adPositions[adIndex]) {
                    // 在此位置插入广告
                    mixedList.add(ListItem.Ad(drawPlacementId))
                    adIndex++
                    AdLogger.logInfo("在位置 $i 插入广告", TAG)
                }
                // 添加当前模板
                mixedList.add(ListItem.Template(pageTemplates[i]))
            }
            
            // 移动到下一页
            templateIndex = pageEnd
        }
        
        // The ad count is the difference in size, since every template is added exactly once.
        LogUtils.d(TAG, "插入广告完成，总数量: ${mixedList.size}（模板: ${templates.size}，广告: ${mixedList.size - templates.size}）")
        return mixedList
    }
    
    /**
     * 生成随机的广告位置列表
     * 每页最多插入2个广告，位置范围为[minPosition, pageSize-1]
     * 
     * @param pageSize 当前页的模板数量
     * @param minPosition 最小位置索引
     * @return 广告位置索引列表（从0开始）
     */
    private fun generateRandomAdPositions(pageSize: Int, minPosition: Int = 0): List<Int> {
        // 计算可用的位置范围：从minPosition到pageSize-1
        val availablePositions = pageSize - minPosition
        
        // This is non-positive when minPosition reaches pageSize or goes past it, for example a
        // first page of 3 templates with a minimum of 4.
        if (availablePositions <= 0) {
            LogUtils.w(TAG, "可用位置数量为0，pageSize=$pageSize, minPosition=$minPosition")
            return emptyList()
        }
        
        // When only one slot is free, such as pageSize 5 with minPosition 4, that single index is
        // returned.
        if (availablePositions < ADS_PER_PAGE) {
            // 如果可用位置不足，则使用所有可用位置
            return (minPosition until pageSize).toList()
        }
        
        // 生成ADS_PER_PAGE个不重复的随机位置
        val positions = mutableSetOf<Int>()
        // A fresh Random is made on each call. Because insertDrawAds reprocesses every loaded
        // page, earlier pages can get different ad positions each time the list is rebuilt.
        val random = Random()
        
        // Draws continue until the set holds two distinct values, and duplicates are simply
        // absorbed. The loop ends because the range has at least ADS_PER_PAGE values.
        while (positions.size < ADS_PER_PAGE) {
            // 在[minPosition, pageSize-1]范围内生成随机位置
            val position = minPosition + random.nextInt(availablePositions)
            positions.add(position)
        }
        
        // 排序后返回
        return positions.sorted()
    }
    
    /**
     * 从混合列表中提取模板数据
     * 
     * @param mixedList 混合列表
     * @return 模板数据列表
     */
    fun extractTemplates(mixedList: List<ListItem>): List<SzkjModuleRespAPPVO> {
        // Drops Ad items and keeps template order, which undoes insertDrawAds.
        return mixedList.filterIsInstance<ListItem.Template>().map { it.data }
    }
    
    /**
     * 检查指定位置是否是广告
     * 
     * @param mixedList 混合列表
     * @param position 位置索引
     * @return 是否是广告
     */
    fun isAd(mixedList: List<ListItem>, position: Int): Boolean {
        // Returns false for positions at or past the end instead of throwing.
        return position < mixedList.size && mixedList[position] is ListItem.Ad
    }
    
    /**
     * 获取指定位置的模板
     * 
     * @param mixedList 混合列表
     * @param position 位置索引
     * @return 模板数据，如果不是模板则返回null
     */
    fun getTemplate(mixedList: List<ListItem>, position: Int): SzkjModuleRespAPPVO? {
        // Returns null both for an out-of-range index and for an Ad at that position.
        return (mixedList.getOrNull(position) as? ListItem.Template)?.data
    }
    
    /**
     * 获取指定位置的广告
     * 
     * @param mixedList 混合列表
     * @param position 位置索引
     * @return 广告项，如果不是广告则返回null
     */
    fun getAd(mixedList: List<ListItem>, position: Int): ListItem.Ad? {
        // Returns null both for an out-of-range index and for a Template at that position.
        return mixedList.getOrNull(position) as? ListItem.Ad
    }
}
