/*
 * Sets up process-wide services when the app process starts and tracks whether any activity is
 * visible. onCreate stores the application context, initializes the SharedPreferences, MMKV and
 * Retrofit managers, logs memory info, and pre-initializes the Solar Engine and Umeng SDKs before
 * it registers lifecycle callbacks. Those callbacks keep a count of started activities. When the
 * count goes from 0 to 1 the foreground handler runs, and when it falls back to 0 the background
 * handler runs, which pauses Umeng analytics collection.
 */
package com.norrarix.hyshow

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import com.norrarix.hyshow.network.RetrofitManager
import com.norrarix.hyshow.utils.GlideManager
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.MMKVManager
import com.norrarix.hyshow.utils.SharedPreferencesManager
import com.norrarix.hyshow.utils.UmengManager
import com.reyun.solar.engine.SolarEngineManager
import com.umeng.analytics.MobclickAgent

class NorraRixApplication : Application() {
    
    companion object {
        /**
         * Holds the application context, not an activity, so keeping it static does not pin a
         * screen. It is null until onCreate runs and is assigned only there.
         */
        @SuppressLint("StaticFieldLeak")
        var context: Context? = null
            private set
    }
    
    /**
     * Counts activities that are between onStarted and onStopped. Lifecycle callbacks run on the
     * main thread, so the counter is only touched from there.
     */
    private var activityCount = 0
    
    override fun onCreate() {
        // The context is stored before any manager is initialized, so code that runs during the
        // following init calls already sees a non-null NorraRixApplication.context.
        super.onCreate()

        // 保存应用上下文
        context = applicationContext

        // 初始化SharedPreferencesManager
        SharedPreferencesManager.init(this)

        // 初始化MMKV
        MMKVManager.init(this)

        // 初始化Retrofit
        RetrofitManager.init(this)

        // 输出内存信息
        GlideManager.logMemoryInfo(this)
        
        // Solar Engine预初始化
        SolarEngineManager.getInstance()
            .preInit(applicationContext, "YOUR_SOLAR_ENGINE_APP_KEY")

        // 友盟SDK预初始化
        UmengManager.preInit(this)
        
        // 注册Activity生命周期回调，监听前后台状态
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // 前后台计数只在onActivityStarted/onActivityStopped中维护
                LogUtils.w("NorraRixApplication", "Activity创建，当前Activity数量: $activityCount")
            }
            
            // The counter is checked before it is incremented, so only the 0 to 1 transition fires
            // the foreground handler. For example, A starts (0 to 1, foreground), then B starts on
            // top of it (1 to 2, nothing happens).
            override fun onActivityStarted(activity: Activity) {
                // Activity从后台切换到前台
                if (activityCount == 0) {
                    LogUtils.d("NorraRixApplication", "应用回到前台")
                    onApplicationForeground()
                }
                activityCount++
            }
            
            override fun onActivityResumed(activity: Activity) {
                // Activity恢复到前台
            }
            
            override fun onActivityPaused(activity: Activity) {
                // Activity暂停
            }
            
            override fun onActivityStopped(activity: Activity) {
                // The counter is decremented first. When switching from A to B, Android starts B
                // before it stops A, so the count goes 1 to 2 to 1 and never reaches 0. No false
                // background event fires for an in-app navigation.
                activityCount--
                if (activityCount == 0) {
                    LogUtils.d("NorraRixApplication", "应用进入后台")
                    onApplicationBackground()
                }
            }
            
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                // Activity保存实例状态
            }
            
            override fun onActivityDestroyed(activity: Activity) {
                // Activity销毁
            }
        })

    }
    
    /**
     * 应用进入后台时的处理
     */
    private fun onApplicationBackground() {
        // The inner try lets a Umeng failure be logged and still reach the final log line. The
        // outer try also catches failures from the logging calls themselves.
        try {
            LogUtils.d("NorraRixApplication", "应用进入后台，禁用SDK后台数据收集")


            // 友盟SDK在后台的处理
            try {
                // Pauses Umeng session collection using the application instance, not an activity.
                MobclickAgent.onPause(this)
                LogUtils.d("NorraRixApplication", "友盟SDK已暂停数据收集")
            } catch (e: Exception) {
                LogUtils.e("NorraRixApplication", "暂停友盟SDK失败: ${e.message}")
            }
            
            LogUtils.d("NorraRixApplication", "已禁用所有SDK后台数据收集")
        } catch (e: Exception) {
            LogUtils.e("NorraRixApplication", "禁用SDK后台数据收集失败: ${e.message}")
        }
    }
    
    /**
     * 应用回到前台时的处理
     */
    private fun onApplicationForeground() {
        // Only logs for now. Any exception is caught so it cannot escape into the lifecycle
        // callback.
        try {
            LogUtils.d("NorraRixApplication", "应用回到前台")
        } catch (e: Exception) {
            LogUtils.e("NorraRixApplication", "应用回到前台处理失败: ${e.message}")
        }
    }


}
