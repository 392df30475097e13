/*
 * Fetches the current user's profile through PublicRepository and keeps it in a single shared
 * in-memory cache for synchronous reads. getUserInfo returns the cached object if there is one and
 * rejects calls while a request is in flight. Otherwise it starts a request whose success fills
 * the cache. The getters read only the cache and return fixed defaults until a fetch has
 * succeeded, so getUserInfo or refreshUserInfo must complete first. clearCachedUserInfo and
 * refreshUserInfo drop the cache, and release also drops the singleton.
 */
package com.norrarix.hyshow.utils

import android.util.Log
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository

/**
 * 用户信息管理器
 * 单例模式，统一管理用户信息的获取和缓存
 */
class UserInfoManager private constructor() {
    
    companion object {
        private const val TAG = "UserInfoManager"
        
        @Volatile
        private var instance: UserInfoManager? = null
        
        fun getInstance(): UserInfoManager {
            return instance ?: synchronized(this) {
                instance ?: UserInfoManager().also { instance = it }
            }
        }
    }
    
    /**
     * 用户信息回调接口
     */
    interface UserInfoCallback {
        fun onSuccess(userInfo: SzkjUserRespAPPVO)
        fun onError(code: Int, errorMsg: String)
    }
    
    private val publicRepository = PublicRepository()
    private var cachedUserInfo: SzkjUserRespAPPVO? = null
    /**
     * Set before the repository call and cleared on both success and error, so at most one fetch
     * is started through getUserInfo at a time.
     */
    private var isLoading = false
    
    /**
     * 获取用户信息（带缓存）
     * @param callback 回调接口
     */
    fun getUserInfo(callback: UserInfoCallback) {
        // 如果已有缓存，直接返回
        cachedUserInfo?.let {
            Log.d(TAG, "返回缓存的用户信息")
            callback.onSuccess(it)
            return
        }
        
        // 如果正在加载，直接返回错误
        if (isLoading) {
            Log.d(TAG, "用户信息正在加载中，请稍后重试")
            // A concurrent caller is not queued: it gets code -1 right away and is never told when
            // the running request finishes, so it must call again.
            callback.onError(-1, "正在加载中")
            return
        }
        
        // 开始加载用户信息
        isLoading = true
        Log.d(TAG, "开始获取用户信息")
        // Logs only whether a token is present, never the token itself.
        Log.d(TAG, "当前Token: ${if (TokenManager.getUserAccessToken().isNullOrEmpty()) "" else "***"}")
        
        publicRepository.getUserInfo(object : BaseRepository.OnResponseListener<SzkjUserRespAPPVO> {
            override fun onSuccess(data: SzkjUserRespAPPVO) {
                Log.i(TAG, "获取用户信息成功: $data")
                Log.i(TAG, "用户ID: ${data.id}")
                Log.i(TAG, "用户昵称: ${data.nickname}")
                Log.i(TAG, "会员状态: ${data.status}")
                Log.i(TAG, "用户手机号: ${data.tel}")
                Log.i(TAG, "Logo标识: ${data.logo}")
                
                // 缓存用户信息
                cachedUserInfo = data
                isLoading = false
                
                // 打印缓存状态
                Log.d(TAG, "缓存后的用户信息: ${cachedUserInfo.toString()}")
                Log.d(TAG, "缓存后的手机号: ${cachedUserInfo?.tel}")
                
                // The cache is filled and the flag cleared before the caller is notified. Getters
                // called inside onSuccess therefore already return the new data.
                callback.onSuccess(data)
            }
            
            override fun onError(code: Int, errorMsg: String) {
                Log.e(TAG, "获取用户信息失败: code=$code, errorMsg=$errorMsg")
                // On failure the cache stays empty, so the next getUserInfo sends a fresh request.
                isLoading = false
                callback.onError(code, errorMsg)
            }
        })
    }
    
    /**
     * 获取缓存的用户信息
     * @return 缓存的用户信息，可能为null
     */
    fun getCachedUserInfo(): SzkjUserRespAPPVO? {
        return cachedUserInfo
    }
    
    /**
     * 清除用户信息缓存
     * 用于用户登出或需要重新获取信息时
     */
    fun clearCachedUserInfo() {
        Log.d(TAG, "清除缓存的用户信息")
        // isLoading is left alone, so a request already in progress still fills the cache again
        // when it succeeds.
        cachedUserInfo = null
    }
    
    /**
     * 强制刷新用户信息
     * @param callback 回调接口
     */
    fun refreshUserInfo(callback: UserInfoCallback) {
        Log.d(TAG, "强制刷新用户信息")
        // If a fetch is already running, this clears the cache but getUserInfo answers with -1 and
        // "正在加载中" instead of forcing a second request.
        cachedUserInfo = null
        getUserInfo(callback)
    }
    
    /**
     * 获取用户ID
     * @return 用户ID，如果未缓存则返回null
     */
    fun getUserId(): Long? {
        return cachedUserInfo?.id
    }
    
    /**
     * 获取用户昵称
     * @return 用户昵称，如果未缓存则返回空字符串
     */
    fun getNickname(): String {
        // Returns "" both when nothing is cached and when the cached nickname is null.
        return cachedUserInfo?.nickname ?: ""
    }
    
    /**
     * 判断用户是否为正常会员
     * @return 是否为正常会员
     */
    fun isActiveMember(): Boolean {
        return cachedUserInfo?.isActiveMember() ?: false
    }
    
    /**
     * 获取会员状态文本
     * @return 会员状态文本
     */
    fun getMemberStatusText(): String {
        return cachedUserInfo?.getMemberStatusText() ?: ""
    }
    
    /**
     * 判断用户是否已绑定手机号
     * @return 是否已绑定手机号
     */
    fun hasPhoneNumber(): Boolean {
        return cachedUserInfo?.hasPhoneNumber() ?: false
    }
    
    /**
     * 获取脱敏后的手机号
     * @return 脱敏后的手机号，如果未缓存则返回"未绑定"
     */
    fun getMaskedTel(): String {
        // "未绑定" is returned when nothing is cached or when maskedPhoneNumber is null.
        return cachedUserInfo?.maskedPhoneNumber ?: "未绑定"
    }
    
    /**
     * 获取用户手机号
     * @return 用户手机号，如果未缓存则返回空字符串
     */
    fun getTel(): String {
        return cachedUserInfo?.tel ?: ""
    }
    
    /**
     * 判断用户是否已设置Logo
     * @return 是否已设置Logo
     */
    fun hasLogo(): Boolean {
        return cachedUserInfo?.hasLogo() ?: false
    }
    
    /**
     * 获取用户Logo标识
     * @return 用户Logo标识，如果未缓存则返回0
     */
    fun getLogo(): Int {
        // A missing cache and a Logo value of 0 both yield 0 here. Use hasCachedUserInfo to tell
        // them apart.
        return cachedUserInfo?.logo ?: 0
    }
    
    /**
     * 获取用户头像URL
     * @return 用户头像URL，如果未缓存则返回空字符串
     */
    fun getAvatar(): String {
        return cachedUserInfo?.avatar ?: ""
    }
    
    /**
     * 获取用户积分
     * @return 用户积分，如果未缓存则返回0
     */
    fun getPoints(): Int {
        return cachedUserInfo?.points ?: 0
    }
    
    /**
     * 检查缓存状态（调试用）
     */
    fun debugCacheStatus() {
        Log.d(TAG, "=== 缓存状态调试 ===")
        // Logs the raw phone number alongside the masked one.
        Log.d(TAG, "是否有缓存: ${hasCachedUserInfo()}")
        Log.d(TAG, "缓存内容: ${cachedUserInfo}")
        Log.d(TAG, "手机号: ${getTel()}")
        Log.d(TAG, "脱敏手机号: ${getMaskedTel()}")
        Log.d(TAG, "是否有手机号: ${hasPhoneNumber()}")
        Log.d(TAG, "Logo: ${getLogo()}")
        Log.d(TAG, "是否有Logo: ${hasLogo()}")
        Log.d(TAG, "==================")
    }
    
    /**
     * 检查是否有缓存的用户信息
     * @return 是否有缓存的用户信息
     */
    fun hasCachedUserInfo(): Boolean {
        return cachedUserInfo != null
    }
    
    /**
     * 释放资源
     */
    fun release() {
        clearCachedUserInfo()
        // Code that still holds the old instance keeps using it. If a fetch is still in flight,
        // its success fills the old instance's cache. The next getInstance builds a new manager
        // with a new repository and an empty cache.
        instance = null
    }
}
