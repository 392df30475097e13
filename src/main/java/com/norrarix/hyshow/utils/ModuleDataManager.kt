/*
 * Lazily created singleton that asks PublicRepository for one module's details and converts the
 * reply into BannerModuleData for a caller-supplied callback. A null reply body is reported
 * through onError, so onSuccess always receives a converted, non-null object. Repository errors
 * are passed on by message only, and their numeric code is dropped.
 */
package com.norrarix.hyshow.utils

import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.BannerModuleData
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository

/**
 * 模块数据管理器
 * 负责从API获取模板详情数据
 */
class ModuleDataManager private constructor() {
    
    private val publicRepository = PublicRepository()
    
    companion object {
        private const val TAG = "ModuleDataManager"
        
        // Works together with the double check in getInstance. The first read skips the lock once
        // an instance exists, and the second read inside synchronized stops two racing threads
        // from both constructing one.
        @Volatile
        private var instance: ModuleDataManager? = null
        
        fun getInstance(): ModuleDataManager {
            return instance ?: synchronized(this) {
                instance ?: ModuleDataManager().also { instance = it }
            }
        }
    }
    
    /**
     * 回调接口
     */
    interface ModuleInfoCallback {
        fun onSuccess(moduleInfo: BannerModuleData)
        fun onError(message: String)
    }
    
    /**
     * 获取模板的详细信息
     * @param moduleId 模板ID
     * @param callback 回调
     */
    fun getModuleInfo(moduleId: Long, callback: ModuleInfoCallback) {
        LogUtils.d(TAG, "获取模板详情: id=$moduleId")
        publicRepository.getModuleInfo(moduleId, object : BaseRepository.OnResponseListener<SzkjModuleRespAPPVO> {
            override fun onSuccess(moduleInfo: SzkjModuleRespAPPVO?) {
                moduleInfo?.let {
                    val bannerModuleData = BannerModuleData.fromModuleResp(it)
                    LogUtils.d(TAG, "获取模板详情成功: ${bannerModuleData.name}")
                    callback.onSuccess(bannerModuleData)
                } ?: run {
                    LogUtils.e(TAG, "模板详情数据为空")
                    callback.onError("模板详情数据为空")
                }
            }
            
            // code is logged nowhere and is not passed on. Callers see only errorMsg.
            override fun onError(code: Int, errorMsg: String) {
                LogUtils.e(TAG, "获取模板详情失败: $errorMsg")
                callback.onError(errorMsg)
            }
        })
    }
    
    /**
     * 示例Banner数据（已废弃，返回空列表）
     */
    fun getSampleBannerData(): List<BannerModuleData> {
        // Always returns an empty list, whatever the state of the manager.
        LogUtils.w(TAG, "getSampleBannerData已废弃，请使用CategoryDataManager.getBannerList()获取真实数据")
        return emptyList()
    }
}
