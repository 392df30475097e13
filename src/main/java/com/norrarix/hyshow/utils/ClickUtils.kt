package com.norrarix.hyshow.utils

import android.view.View
import java.util.concurrent.ConcurrentHashMap

/**
 * 防止误触的点击工具类
 * 用于防止用户快速连续点击，避免重复触发操作
 */
object ClickUtils {

    private const val DEFAULT_INTERVAL = 500L // 默认间隔500毫秒
    /**
     * Timestamps are keyed by view id, so views sharing an id, including views without an id,
     * share a single throttle.
     */
    private val lastClickTimeMap = ConcurrentHashMap<Int, Long>()

    /**
     * 检查是否可以点击（默认间隔500ms）
     * @param view 需要检查的View实例
     * @return true表示可以点击，false表示点击过于频繁
     */
    fun canClick(view: View): Boolean {
        return canClick(view, DEFAULT_INTERVAL)
    }

    /**
     * 设置防误触点击监听器（默认间隔500ms）
     * @param view 需要设置监听器的View实例
     * @param listener 原始的点击监听器
     */
    fun setOnClickListener(view: View, listener: View.OnClickListener) {
        view.setOnClickListener { clickView ->
            if (canClick(clickView)) {
                listener.onClick(clickView)
            }
        }
    }

    /**
     * 检查是否可以点击（自定义间隔）
     * @param view 需要检查的View实例
     * @param interval 点击间隔时间（毫秒）
     * @return true表示可以点击，false表示点击过于频繁
     */
    fun canClick(view: View, interval: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = lastClickTimeMap[view.id] ?: 0L

        // The difference must be strictly greater than the interval; a click exactly 500 ms later
        // is rejected. With no record the last time is 0, so the first click always passes.
        return if (currentTime - lastClickTime > interval) {
            // Only accepted clicks update the timestamp, so rejected taps do not extend the wait.
            lastClickTimeMap[view.id] = currentTime
            true
        } else {
            false
        }
    }

    /**
     * 设置防误触点击监听器（自定义间隔）
     * @param view 需要设置监听器的View实例
     * @param interval 点击间隔时间（毫秒）
     * @param listener 原始的点击监听器
     */
    fun setOnClickListener(view: View, interval: Long, listener: View.OnClickListener) {
        view.setOnClickListener { clickView ->
            if (canClick(clickView, interval)) {
                listener.onClick(clickView)
            }
        }
    }

    /**
     * 清除所有点击记录
     */
    fun clearAllClickRecords() {
        lastClickTimeMap.clear()
    }

    /**
     * 清除指定View的点击记录
     * @param view 需要清除记录的View实例
     */
    fun clearClickRecord(view: View) {
        // Removing the record lets the next click on this id pass at once.
        lastClickTimeMap.remove(view.id)
    }

    /**
     * 获取上次点击时间
     * @param view 需要获取记录的View实例
     * @return 上次点击时间，如果没有记录返回0
     */
    fun getLastClickTime(view: View): Long {
        return lastClickTimeMap[view.id] ?: 0L
    }
}
