/*
 * Sends favorite add, remove and toggle requests for a template ID through one PublicRepository.
 * It turns each repository result into a FavoriteCallback that carries the favorite state after
 * the call. Each request is logged before it goes out and again when its result comes back. Only
 * the companion creates the manager, and it keeps one shared instance. The toggle helpers work out
 * the new state from the caller's current state, and the Toast variant adds user messages on top
 * of toggleFavorite.
 */
package com.norrarix.hyshow.utils

import android.content.Context
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.repository.PublicRepository

/**
 * 收藏管理类
 * 用于统一管理模板收藏功能，提供添加收藏、取消收藏等方法
 */
class FavoriteManager private constructor() {
    /**
     * Created once per manager, so every caller that goes through getInstance shares this
     * repository.
     */
    private val publicRepository = PublicRepository()

    /**
     * 收藏状态变化回调接口
     */
    interface FavoriteCallback {
        // Receives the state after the request: true after an add, false after a remove, and the
        // inverse of the passed state after a toggle.
        fun onSuccess(newFavoriteStatus: Boolean)
        fun onError(errorMsg: String)
    }

    // 收藏操作类型常量
    object FavoriteType {
        /**
         * These codes go to the repository's toggleFavorite as its type argument. The choice
         * between them is made from the caller's current state in toggleFavorite.
         */
        const val ADD = 1
        const val REMOVE = 2
    }

    /**
     * 添加收藏
     *
     * @param templateId 模板ID
     * @param callback 回调接口
     */
    fun addFavorite(templateId: Long, callback: FavoriteCallback) {
        LogUtils.d(TAG, "添加收藏 模板ID: $templateId")
        
        publicRepository.addFavorite(templateId, object : BaseRepository.OnResponseListener<Int> {
            override fun onSuccess(data: Int) {
                LogUtils.d(TAG, "添加收藏成功")
                // The Int returned by the repository is ignored, so any success is reported as
                // favorited.
                callback.onSuccess(true)
            }

            override fun onError(code: Int, errorMsg: String) {
                LogUtils.e(TAG, "添加收藏失败: $errorMsg")
                // The numeric error code is dropped, and only the message reaches the caller.
                callback.onError(errorMsg)
            }
        })
    }

    /**
     * 取消收藏
     *
     * @param templateId 模板ID
     * @param callback 回调接口
     */
    fun removeFavorite(templateId: Long, callback: FavoriteCallback) {
        LogUtils.d(TAG, "取消收藏 模板ID: $templateId")
        
        publicRepository.removeFavorite(templateId, object : BaseRepository.OnResponseListener<Int> {
            override fun onSuccess(data: Int) {
                LogUtils.d(TAG, "取消收藏成功")
                callback.onSuccess(false)
            }

            override fun onError(code: Int, errorMsg: String) {
                LogUtils.e(TAG, "取消收藏失败: $errorMsg")
                callback.onError(errorMsg)
            }
        })
    }

    /**
     * 切换收藏状态
     *
     * @param templateId 模板ID
     * @param isCurrentlyFavorite 当前收藏状态
     * @param callback 回调接口
     */
    fun toggleFavorite(templateId: Long, isCurrentlyFavorite: Boolean, callback: FavoriteCallback) {
        // For example, isCurrentlyFavorite = true picks REMOVE (2) and the label "取消收藏", and on
        // success the callback receives false.
        val type = if (isCurrentlyFavorite) FavoriteType.REMOVE else FavoriteType.ADD
        val operation = if (isCurrentlyFavorite) "取消收藏" else "添加收藏"
        
        LogUtils.d(TAG, "$operation 模板ID: $templateId")
        
        publicRepository.toggleFavorite(templateId, type, object : BaseRepository.OnResponseListener<Int> {
            override fun onSuccess(data: Int) {
                LogUtils.d(TAG, "$operation 成功")
                // The reported state is derived from the input, not from the server's response
                // data.
                callback.onSuccess(!isCurrentlyFavorite)
            }

            override fun onError(code: Int, errorMsg: String) {
                LogUtils.e(TAG, "$operation 失败: $errorMsg")
                callback.onError(errorMsg)
            }
        })
    }

    companion object {
        private const val TAG = "FavoriteManager"
        
        @Volatile
        private var INSTANCE: FavoriteManager? = null

        fun getInstance(): FavoriteManager {
            return INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from building two managers.
                INSTANCE ?: FavoriteManager().also { INSTANCE = it }
            }
        }
    }
    
    /**
     * 带Loading参数的收藏切换方法
     * 
     * @param context 上下文
     * @param templateId 模板ID
     * @param isCurrentlyFavorite 当前收藏状态
     * @param showLoading 是否显示Loading动画
     * @param callback 回调接口
     */
    fun toggleFavoriteWithLoading(
        context: Context,
        templateId: Long,
        isCurrentlyFavorite: Boolean,
        showLoading: Boolean = true,
        callback: FavoriteCallback? = null
    ) {
        // Both outcomes are forwarded to the optional callback, so with a null callback the result
        // is discarded.
        toggleFavorite(templateId, isCurrentlyFavorite, object : FavoriteCallback {
            override fun onSuccess(newFavoriteStatus: Boolean) {
                callback?.onSuccess(newFavoriteStatus)
            }

            override fun onError(errorMsg: String) {
                callback?.onError(errorMsg)
            }
        })
    }
    
    /**
     * 收藏/取消收藏并显示Toast提示
     * 
     * @param context 上下文
     * @param templateId 模板ID
     * @param isCurrentlyFavorite 当前收藏状态
     * @param callback 回调接口
     */
    fun toggleFavoriteWithToast(
        context: Context,
        templateId: Long,
        isCurrentlyFavorite: Boolean,
        callback: FavoriteCallback? = null
    ) {
        // The label is computed from the state before the request, so the error Toast names the
        // operation that was attempted.
        val operation = if (isCurrentlyFavorite) "取消收藏" else "添加收藏"
        
        toggleFavorite(templateId, isCurrentlyFavorite, object : FavoriteCallback {
            override fun onSuccess(newFavoriteStatus: Boolean) {
                // 显示成功Toast
                val successMsg = if (newFavoriteStatus) "已添加到收藏" else "已取消收藏"
                // The Toast shows before the caller's callback runs.
                ToastUtil.show(context, successMsg)
                callback?.onSuccess(newFavoriteStatus)
            }

            override fun onError(errorMsg: String) {
                // 显示错误Toast
                ToastUtil.show(context, "${operation}失败: $errorMsg")
                callback?.onError(errorMsg)
            }
        })
    }
    
    /**
     * 清除所有收藏数据（目前仅输出日志）
     */
    fun clearAllFavorites() {
        LogUtils.d(TAG, "清除所有收藏数据")
    }
}
