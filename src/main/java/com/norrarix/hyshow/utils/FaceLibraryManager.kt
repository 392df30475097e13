/*
 * Holds one process-wide, lazily created manager that fetches the face library list through
 * PublicRepository and then serves it from memory. getFaceList answers from the cache, rejects
 * calls made while a fetch is in flight, or otherwise starts a fetch whose success fills the
 * cache. refreshFaceList clears the cache before taking the same path. release drops both the
 * cache and the singleton, so the next getInstance builds a fresh manager.
 */
package com.norrarix.hyshow.utils

import android.util.Log

import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository

/**
 * 人脸库管理器
 * 负责管理人脸库列表，避免重复网络请求
 */
class FaceLibraryManager private constructor() {

    companion object {
        private const val TAG = "FaceLibraryManager"

        @Volatile
        private var instance: FaceLibraryManager? = null

        fun getInstance(): FaceLibraryManager {
            // This is double-checked locking: the volatile field lets the fast path skip the lock,
            // and the second null check inside stops two threads from each creating a manager.
            return instance ?: synchronized(this) {
                instance ?: FaceLibraryManager().also { instance = it }
            }
        }
    }

    private val publicRepository = PublicRepository()
    /**
     * Null means the list has not been loaded yet, which is different from an empty list, meaning
     * a loaded library with no entries.
     */
    private var cachedFaceList: List<SzkjUserImgRespAPPVO>? = null
    private var isLoading = false

    /**
     * 人脸库列表回调接口
     */
    interface FaceListCallback {
        fun onSuccess(faceList: List<SzkjUserImgRespAPPVO>)
        fun onError(message: String)
    }

    /**
     * 获取人脸库列表
     * 如果缓存为空，会在后台加载
     */
    fun getFaceList(callback: FaceListCallback) {
        // 如果已有缓存，直接返回
        cachedFaceList?.let { list ->
            Log.d(TAG, "返回缓存的人脸库列表，数量: ${list.size}")
            callback.onSuccess(list)
            return
        }

        // 如果正在加载，返回等待消息
        if (isLoading) {
            // Concurrent callers are not queued. They get an error and must call again after the
            // first load finishes.
            Log.d(TAG, "人脸库列表正在加载中，请稍后重试")
            callback.onError("正在加载中")
            return
        }

        // 开始加载
        isLoading = true
        Log.d(TAG, "开始获取人脸库列表")

        publicRepository.getUserImgList(object : BaseRepository.OnResponseListener<MutableList<SzkjUserImgRespAPPVO>?> {
            override fun onSuccess(list: MutableList<SzkjUserImgRespAPPVO>?) {
                // A success without data is an empty library.
                val faceList: List<SzkjUserImgRespAPPVO> = list.orEmpty()
                Log.i(TAG, "获取人脸库列表成功，数量: ${faceList.size}")
                cachedFaceList = faceList
                isLoading = false
                callback.onSuccess(faceList)
            }

            override fun onError(code: Int, errorMsg: String) {
                Log.e(TAG, "获取人脸库列表失败: $errorMsg")
                // An error leaves the cache null, so the next getFaceList call sends the request
                // again.
                isLoading = false
                callback.onError(errorMsg)
            }
        })
    }

    /**
     * 获取缓存的人脸库列表
     * 如果没有缓存，返回null
     */
    fun getCachedFaceList(): List<SzkjUserImgRespAPPVO>? {
        return cachedFaceList
    }

    /**
     * 清除缓存
     */
    fun clearCachedFaceList() {
        Log.d(TAG, "清除缓存的人脸库列表")
        cachedFaceList = null
    }

    /**
     * 检查人脸库列表是否为空
     */
    fun isFaceListEmpty(): Boolean {
        return cachedFaceList.isNullOrEmpty()
    }

    /**
     * 获取人脸库列表数量
     */
    fun getFaceListSize(): Int {
        return cachedFaceList?.size ?: 0
    }

    /**
     * 是否已加载过人脸库
     */
    fun hasCachedFaceList(): Boolean {
        return cachedFaceList != null
    }

    /**
     * 强制刷新人脸库列表
     */
    fun refreshFaceList(callback: FaceListCallback) {
        Log.d(TAG, "强制刷新人脸库列表")
        cachedFaceList = null
        getFaceList(callback)
    }

    /**
     * 释放资源
     */
    fun release() {
        clearCachedFaceList()
        instance = null
    }
}
