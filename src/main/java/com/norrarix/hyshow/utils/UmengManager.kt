/*
 * Sets up the Umeng analytics SDK with a fixed app key and channel. preInit only registers the key
 * and channel with UMConfigure. init submits privacy consent as granted, then initializes for a
 * phone device, enables encryption and turns on automatic page collection. Both entry points catch
 * exceptions and only log a warning, so a failed setup never reaches the caller.
 */
package com.norrarix.hyshow.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

/**
 * 友盟SDK管理器
 */
object UmengManager {
    private const val TAG = "UmengManager"

    // 友盟应用Key
    private const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"

    /**
     * 获取当前渠道名称
     * @return 渠道名称，用于友盟统计
     */
    private fun getChannelName(): String {
        // This constant is passed to both preInit and init, so all statistics are attributed to
        // this single channel.
        return "huawei"
    }

    /**
     * 初始化友盟SDK
     */
    fun init(context: Context) {
        try {
            val channelName = getChannelName()
            LogUtils.d(TAG, "初始化友盟SDK: appKey=$UMENG_APP_KEY, channel=$channelName")

            // 先设置隐私合规参数
            UMConfigure.submitPolicyGrantResult(context, true)
            LogUtils.d(TAG, "友盟SDK已提交隐私授权同意")

            // 然后初始化SDK
            // 参数说明：context, appKey, channel, deviceType, pushSecret
            UMConfigure.init(context, UMENG_APP_KEY, channelName, UMConfigure.DEVICE_TYPE_PHONE, null)

            // 设置加密参数
            UMConfigure.setEncryptEnabled(true)

            // 设置页面收集模式
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

            LogUtils.d(TAG, "友盟SDK初始化成功")
        } catch (e: Exception) {
            LogUtils.w(TAG, "友盟SDK初始化失败: ${e.message}")
        }
    }

    /**
     * 预初始化友盟SDK
     */
    fun preInit(context: Context) {
        try {
            val channelName = getChannelName()
            // Only the key and channel are passed here. Consent, device type, encryption and page
            // mode are set only in init.
            LogUtils.d(TAG, "友盟SDK预初始化: appKey=$UMENG_APP_KEY")
            // 预初始化只需要传入context, appKey, channel
            UMConfigure.preInit(context, UMENG_APP_KEY, channelName)
            LogUtils.d(TAG, "友盟SDK预初始化成功")
        } catch (e: Exception) {
            LogUtils.w(TAG, "友盟SDK预初始化失败: ${e.message}")
        }
    }
}
