/*
 * Reads device identifiers: the OAID through the Umeng DeviceConfig SDK, and the Android ID from
 * the system secure settings. Each read is wrapped so that a failure is logged instead of thrown.
 */
package com.norrarix.hyshow.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

import com.umeng.commonsdk.statistics.common.DeviceConfig

/**
 * 设备标识工具类
 */
object DeviceIdUtils {

    private const val TAG = "DeviceIdUtils"

    @SuppressLint("HardwareIds")
    fun getAndPrintDeviceIds(context: Context) {
    }

    /**
     * 获取OAID（移动安全联盟匿名标识符）
     */
    fun getOaid(context: Context): String? {
        return try {
            // 使用友盟SDK获取OAID
            val oaid = DeviceConfig.getOaid(context)
            // A null or empty OAID is handled the same way as a failure, so callers only ever get
            // null or a non-empty value.
            if (oaid.isNullOrEmpty()) {
                LogUtils.w(TAG, "OAID为空")
                null
            } else {
                oaid
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "获取OAID失败: ${e.message}")
            null
        }
    }

    /**
     * 获取Android ID
     */
    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String? {
        return try {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // This method never returns null. A missing ID becomes "unknown", and an exception
            // becomes an "error: ..." string.
            androidId ?: "unknown"
        } catch (e: Exception) {
            LogUtils.e(TAG, "获取Android ID失败: ${e.message}")
            "error: ${e.message}"
        }
    }
}
