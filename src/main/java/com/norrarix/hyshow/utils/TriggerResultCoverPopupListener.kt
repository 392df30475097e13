/*
 * Handles the result-cover popup response by caching it, logging it in detail, and passing the
 * "resultcover" config to onConfigLoaded only when that config is enabled. The whole response is
 * saved through PayPopManager before any lookup, so the cache is refreshed even when no
 * result-cover config exists or it is disabled. Most of onSuccess is debug logging that has no
 * effect on the outcome. Each success path calls onConfigLoaded exactly once, with the config or
 * with null. A failed request also gives null and leaves the cache untouched. Unlike the pay-pop
 * listener, it does no navigation and has no rewarded-video fallback, so the caller decides what
 * to show from the returned config.
 */
package com.norrarix.hyshow.utils

import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO

/**
 * 结果上盖弹窗监听器
 * 处理 triggerResultCoverPopup 的响应回调
 */
class TriggerResultCoverPopupListener(
    private val onConfigLoaded: ((SzkjGoodsPayPopRespVO?) -> Unit)?
) : BaseRepository.OnResponseListener<SzkjGoodsPayPopRespMapVO> {
    
    /**
     * The three outcomes are: no matching config gives null, status 0 gives the config, and any
     * other status gives null.
     */
    override fun onSuccess(data: SzkjGoodsPayPopRespMapVO) {
        LogUtils.d("PayPopTriggerManager", "获取付费弹窗配置成功")
        
        // 打印配置列表数量
        LogUtils.d("PayPopTriggerManager", "配置列表数量: ${data.list?.size ?: 0}")
        
        // 保存接口返回字段到本地缓存
        PayPopManager.getInstance().savePayPopData(data)
        // The cache write just above runs before any filtering, so it stores every config in the
        // response, not only the result-cover one.
        LogUtils.d("PayPopTriggerManager", "已保存付费弹窗数据到缓存，viewType=${data.viewType}")
        
        // 详细打印ID=131的商品信息
        data.list?.forEach { config ->
            config.list?.forEach { goods ->
                LogUtils.d("PayPopTriggerManager", "商品ID: ${goods.id}, 商品名称: ${goods.name}")
                // This nested scan logs each goods id and name across every config, skipping null
                // lists through the safe calls. Only goods whose id converts to 131 get every
                // field logged, and the scan changes nothing else.
                if (goods.id.toInt() == 131) {
                    LogUtils.d("PayPopTriggerManager", "=== 找到ID=131的商品，开始打印详细信息 ===")
                    LogUtils.d("PayPopTriggerManager", "商品ID: ${goods.id}")
                    LogUtils.d("PayPopTriggerManager", "商品名称: ${goods.name}")
                    LogUtils.d("PayPopTriggerManager", "商品描述: ${goods.description}")
                    LogUtils.d("PayPopTriggerManager", "商品价格: ${goods.price}")
                    LogUtils.d("PayPopTriggerManager", "原价: ${goods.otPrice}")
                    LogUtils.d("PayPopTriggerManager", "单位: ${goods.unit}")
                    LogUtils.d("PayPopTriggerManager", "周期: ${goods.period}")
                    LogUtils.d("PayPopTriggerManager", "支付类型: ${goods.payType}")
                    LogUtils.d("PayPopTriggerManager", "续费: ${goods.renew}")
                    LogUtils.d("PayPopTriggerManager", "热门: ${goods.hot}")
                    LogUtils.d("PayPopTriggerManager", "积分: ${goods.points}")
                    LogUtils.d("PayPopTriggerManager", "等级: ${goods.level}")
                    LogUtils.d("PayPopTriggerManager", "人格数量: ${goods.personaNum}")
                    LogUtils.d("PayPopTriggerManager", "对象数量: ${goods.objectNum}")
                    LogUtils.d("PayPopTriggerManager", "纵队文案: ${goods.conent}")
                    LogUtils.d("PayPopTriggerManager", "横队文案: ${goods.conent1}")
                    LogUtils.d("PayPopTriggerManager", "单价格文案: ${goods.conent2}")
                    LogUtils.d("PayPopTriggerManager", "弹窗文案: ${goods.conent3}")
                    LogUtils.d("PayPopTriggerManager", "商品完整数据: $goods")
                    LogUtils.d("PayPopTriggerManager", "=== ID=131商品详细信息打印结束 ===")
                }
            }
        }
        
        // index is the position in data.list, so the logs read 配置0, 配置1 and so on. This loop is
        // logging only.
        data.list?.forEachIndexed { index, config ->
            LogUtils.d("PayPopTriggerManager", "--- 配置$index 详细信息 ---")
            LogUtils.d("PayPopTriggerManager", "配置名称: ${config.name}")
            LogUtils.d("PayPopTriggerManager", "配置类型: ${config.type}")
            LogUtils.d("PayPopTriggerManager", "配置状态: ${config.status}")
            LogUtils.d("PayPopTriggerManager", "是否必要: ${config.necessarily}")
            LogUtils.d("PayPopTriggerManager", "商品类型: ${config.goodsType}")
            LogUtils.d("PayPopTriggerManager", "商品IDs: ${config.goodsIds}")
            LogUtils.d("PayPopTriggerManager", "关闭类型: ${config.closeType}")
            LogUtils.d("PayPopTriggerManager", "关闭透明度: ${config.closeDiaphaneity}")
            LogUtils.d("PayPopTriggerManager", "订阅文本: ${config.subscribe}")
            LogUtils.d("PayPopTriggerManager", "订阅透明度: ${config.subscribeDiaphaneity}")
            LogUtils.d("PayPopTriggerManager", "商品列表数量: ${config.list?.size ?: 0}")
            LogUtils.d("PayPopTriggerManager", "配置完整数据: $config")
            LogUtils.d("PayPopTriggerManager", "--- 配置$index 信息结束 ---")
        }
        
        
        // 查找结果上盖弹窗配置
        val config = PayPopTriggerManager.findConfigByType(data, "resultcover")
        // If no result-cover config matches, the caller gets null and the return skips the detail
        // logging and the status check.
        if (config == null) {
            LogUtils.d("PayPopTriggerManager", "未找到结果上盖弹窗配置")
            onConfigLoaded?.invoke(null)
            return
        }
        
        // The logging from here to the status check only reports the found config and its goods.
        // It leaves config untouched.
        LogUtils.d("PayPopTriggerManager", "找到结果上盖配置: ${config.name}, 状态: ${config.status}")
        
        // 详细打印结果上盖配置信息
        LogUtils.d("PayPopTriggerManager", "=== 结果上盖配置详细信息 ===")
        LogUtils.d("PayPopTriggerManager", "配置名称: ${config.name}")
        LogUtils.d("PayPopTriggerManager", "配置类型: ${config.type}")
        LogUtils.d("PayPopTriggerManager", "配置状态: ${config.status}")
        LogUtils.d("PayPopTriggerManager", "是否必要: ${config.necessarily}")
        LogUtils.d("PayPopTriggerManager", "商品类型: ${config.goodsType}")
        LogUtils.d("PayPopTriggerManager", "商品IDs: ${config.goodsIds}")
        LogUtils.d("PayPopTriggerManager", "关闭类型: ${config.closeType}")
        LogUtils.d("PayPopTriggerManager", "关闭透明度: ${config.closeDiaphaneity}")
        LogUtils.d("PayPopTriggerManager", "订阅文本: ${config.subscribe}")
        LogUtils.d("PayPopTriggerManager", "订阅透明度: ${config.subscribeDiaphaneity}")
        
        // 打印商品列表详细信息
        config.list?.let { goodsList ->
            LogUtils.d("PayPopTriggerManager", "商品列表数量: ${goodsList.size}")
            // A null goods list skips this block and goes to the elvis log below. An empty list
            // still enters, logs a count of 0, and prints the header and footer with no goods
            // between them.
            LogUtils.d("PayPopTriggerManager", "=== 开始打印结果上盖商品详细信息 ===")
            goodsList.forEachIndexed { index, goods ->
                LogUtils.d("PayPopTriggerManager", "--- 结果上盖商品$index 详细信息 ---")
                LogUtils.d("PayPopTriggerManager", "商品ID: ${goods.id}")
                LogUtils.d("PayPopTriggerManager", "商品名称: ${goods.name}")
                LogUtils.d("PayPopTriggerManager", "商品描述: ${goods.description}")
                LogUtils.d("PayPopTriggerManager", "商品价格: ${goods.price}")
                LogUtils.d("PayPopTriggerManager", "原价: ${goods.otPrice}")
                LogUtils.d("PayPopTriggerManager", "单位: ${goods.unit}")
                LogUtils.d("PayPopTriggerManager", "周期: ${goods.period}")
                LogUtils.d("PayPopTriggerManager", "支付类型: ${goods.payType}")
                LogUtils.d("PayPopTriggerManager", "续费: ${goods.renew}")
                LogUtils.d("PayPopTriggerManager", "热门: ${goods.hot}")
                LogUtils.d("PayPopTriggerManager", "积分: ${goods.points}")
                LogUtils.d("PayPopTriggerManager", "等级: ${goods.level}")
                LogUtils.d("PayPopTriggerManager", "人格数量: ${goods.personaNum}")
                LogUtils.d("PayPopTriggerManager", "对象数量: ${goods.objectNum}")
                LogUtils.d("PayPopTriggerManager", "纵队文案: ${goods.conent}")
                LogUtils.d("PayPopTriggerManager", "横队文案: ${goods.conent1}")
                LogUtils.d("PayPopTriggerManager", "单价格文案: ${goods.conent2}")
                LogUtils.d("PayPopTriggerManager", "弹窗文案: ${goods.conent3}")
                LogUtils.d("PayPopTriggerManager", "商品完整数据: $goods")
                LogUtils.d("PayPopTriggerManager", "--- 结果上盖商品$index 信息结束 ---")
            }
            LogUtils.d("PayPopTriggerManager", "=== 结果上盖商品详细信息打印结束 ===")
        } ?: LogUtils.d("PayPopTriggerManager", "结果上盖商品列表为空")
        
        // 检查配置状态是否启用（status == 0 表示启用）
        if (config.status == 0) {
            // Status 0 is the only value that returns the config. For example, status 1 returns
            // null, so the caller cannot tell a disabled config from a missing one.
            LogUtils.d("PayPopTriggerManager", "结果上盖弹窗配置已启用，返回配置用于显示弹窗")
            // 返回配置用于显示弹窗
            onConfigLoaded?.invoke(config)
        } else {
            LogUtils.d("PayPopTriggerManager", "结果上盖弹窗配置已禁用，状态: ${config.status}")
            // 配置禁用时，onConfigLoaded 传递 null
            onConfigLoaded?.invoke(null)
        }
    }
    
    /**
     * The error code is ignored, and the caller gets the same null as when no config is found.
     * savePayPopData is not called on this path, so the cache keeps whatever it held before.
     */
    override fun onError(code: Int, errorMsg: String) {
        AdLogger.logError(errorMsg, "errorMsg", "获取结果上盖弹窗配置失败: ", errorMsg, "PayPopTriggerManager")
        // 接口失败时，onConfigLoaded 传递 null
        onConfigLoaded?.invoke(null)
    }
}
