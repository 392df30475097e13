/*
 * Shows the ByRecyclerView "no more data" footer through loadMoreEnd, then later clears it and
 * re-arms load-more so paging can start again. The delayed hide runs on one shared main-looper
 * Handler. hideLoadMoreEnd completes the load and stops refreshing, then posts restartLoadMore to
 * the view, which turns load-more off and back on 100 ms later. resetLoadMoreListener runs a
 * similar off-then-on chain before it attaches a new listener. cancelAllAutoHideTasks clears only
 * the Handler queue, so work already posted to the view itself still runs.
 */
package com.norrarix.hyshow.utils

import android.os.Handler
import android.os.Looper
import me.jingbin.library.ByRecyclerView

/**
 * 加载更多结束状态帮助类
 * 用于在loadMoreEnd()后隐藏"没有更多数据了"提示并重置加载更多状态
 */
object LoadMoreEndHelper {

    /**
     * Used only when the first overload is called without an explicit delay.
     */
    private const val DEFAULT_HIDE_DELAY = 2000L // 默认2秒后隐藏
    /**
     * Bound to the main looper, so delayed runnables touch views on the UI thread. One instance
     * serves every call, which lets cancelAllAutoHideTasks drop all pending hides at once.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 设置自动隐藏"没有更多数据了"提示（默认2秒后）
     * @param recyclerView RecyclerView实例
     * @param delayMillis 延迟时间（毫秒）
     */
    @JvmStatic
    fun showLoadMoreEndWithAutoHide(recyclerView: ByRecyclerView, delayMillis: Long = DEFAULT_HIDE_DELAY) {
        // 1. 调用loadMoreEnd显示"没有更多数据了"
        recyclerView.loadMoreEnd()

        // 2. 延迟执行隐藏
        handler.postDelayed(Runnable {
            // An exception in the delayed hide is logged here rather than thrown out of the main
            // looper's message dispatch.
            try {
                hideLoadMoreEnd(recyclerView)
            } catch (e: Exception) {
                LogUtils.e("LoadMoreEndHelper", "自动隐藏失败: ${e.message}")
            }
        }, delayMillis)
    }

    /**
     * 设置自动隐藏"没有更多数据了"提示并执行回调（在隐藏完成后）
     * @param recyclerView RecyclerView实例
     * @param callback 隐藏完成后执行的回调，可为null
     * @param delayMillis 延迟时间（毫秒）
     */
    @JvmStatic
    fun showLoadMoreEndWithAutoHide(recyclerView: ByRecyclerView, delayMillis: Long, callback: (() -> Unit)? = null) {
        // 1. 调用loadMoreEnd显示"没有更多数据了"
        recyclerView.loadMoreEnd()

        // 2. 延迟执行隐藏，隐藏完成后执行回调
        handler.postDelayed(Runnable { hideLoadMoreEndThenRun(recyclerView, callback) }, delayMillis)
    }

    /**
     * The catch covers the callback too, so an exception from the callback is logged with the same
     * hide-failure message. The callback runs as soon as hideLoadMoreEnd returns, which is before
     * the load-more re-enable posted by that method has taken place.
     */
    @JvmStatic
    fun hideLoadMoreEndThenRun(recyclerView: ByRecyclerView, callback: (() -> Unit)?) {
        try {
            hideLoadMoreEnd(recyclerView)

            // 隐藏完成后执行回调
            callback?.invoke()
        } catch (e: Exception) {
            LogUtils.e("LoadMoreEndHelper", "自动隐藏失败: ${e.message}")
        }
    }

    /**
     * 隐藏"没有更多数据了"提示并重新启用加载更多功能
     * @param recyclerView RecyclerView实例
     */
    @JvmStatic
    fun hideLoadMoreEnd(recyclerView: ByRecyclerView) {
        try {
            // 1. 调用loadMoreComplete来重置状态
            recyclerView.loadMoreComplete()
            // Clears any pull-to-refresh state along with the load-more state, so the list is left
            // idle.
            recyclerView.setRefreshing(false)

            // 2. 回到主线程后先禁用再重新启用加载更多，重置内部状态
            recyclerView.post { restartLoadMore(recyclerView) }

            LogUtils.d("LoadMoreEndHelper", "成功隐藏'没有更多数据了'提示并开始重置状态")
        } catch (e: Exception) {
            LogUtils.e("LoadMoreEndHelper", "隐藏提示失败: ${e.message}")
        }
    }

    /**
     * Timeline from a call at t=0: load-more is disabled at once and enabled again at t=100 ms.
     * Any load-more trigger during that gap finds it switched off.
     */
    @JvmStatic
    fun restartLoadMore(recyclerView: ByRecyclerView) {
        try {
            recyclerView.setLoadMoreEnabled(false)

            // Posted to the view, not to the shared handler, so cancelAllAutoHideTasks does not
            // remove it.
            recyclerView.postDelayed(Runnable {
                try {
                    // 重新启用加载更多功能
                    recyclerView.setLoadMoreEnabled(true)
                    LogUtils.d("LoadMoreEndHelper", "重新启用加载更多功能成功")
                } catch (e: Exception) {
                    LogUtils.e("LoadMoreEndHelper", "重新启用加载更多功能失败: ${e.message}")
                }
            }, 100)
            LogUtils.d("LoadMoreEndHelper", "开始重置加载更多状态")
        } catch (e: Exception) {
            LogUtils.e("LoadMoreEndHelper", "重置状态失败: ${e.message}")
        }
    }

    /**
     * 重置加载更多状态并重新设置监听器
     * @param recyclerView RecyclerView实例
     * @param loadMoreListener 重新设置的加载更多监听器
     */
    @JvmStatic
    fun resetLoadMoreListener(recyclerView: ByRecyclerView, loadMoreListener: () -> Unit) {
        // Full chain from a call at t=0: load-more is disabled at 0, enabled at about 200 ms, and
        // the new listener is attached at about 300 ms.
        try {
            // 1. 禁用加载更多，重置内部状态
            recyclerView.setLoadMoreEnabled(false)

            // 2. 延迟一点时间再设置监听器和启用
            recyclerView.postDelayed(Runnable { enableAndRelisten(recyclerView, loadMoreListener) }, 200)
            LogUtils.d("LoadMoreEndHelper", "开始重新设置加载更多监听器")
        } catch (e: Exception) {
            LogUtils.e("LoadMoreEndHelper", "重新设置加载更多监听器失败: ${e.message}")
        }
    }

    @JvmStatic
    fun enableAndRelisten(recyclerView: ByRecyclerView, loadMoreListener: () -> Unit) {
        try {
            // 3. 重新启用加载更多
            recyclerView.setLoadMoreEnabled(true)
            LogUtils.d("LoadMoreEndHelper", "重新启用加载更多功能成功")

            // 4. 重新设置监听器
            recyclerView.postDelayed(Runnable {
                try {
                    // 重新设置加载更多监听器回调方法
                    recyclerView.setOnLoadMoreListener {
                        loadMoreListener()
                    }
                    LogUtils.d("LoadMoreEndHelper", "重新设置加载更多监听器成功")
                } catch (e: Exception) {
                    LogUtils.e("LoadMoreEndHelper", "重新设置加载更多监听器失败: ${e.message}")
                }
            }, 100)
        } catch (e: Exception) {
            LogUtils.e("LoadMoreEndHelper", "重新启用加载更多功能失败: ${e.message}")
        }
    }

    /**
     * 设置默认的隐藏延迟时间
     * @param delayMillis 延迟毫秒数
     */
    @JvmStatic
    fun setDefaultHideDelay(delayMillis: Long) {
        // 仅记录日志
        LogUtils.d("LoadMoreEndHelper", "设置默认隐藏延迟时间: ${delayMillis}ms")
    }

    /**
     * 取消所有自动隐藏任务
     * 在UI销毁或不再需要时调用
     */
    @JvmStatic
    fun cancelAllAutoHideTasks() {
        // 取消所有handler消息，确保在UI销毁后不会再有回调执行
        handler.removeCallbacksAndMessages(null)

        LogUtils.d("LoadMoreEndHelper", "已取消所有自动隐藏任务")
    }

}
