package com.norrarix.hyshow.utils

import android.content.Context
import android.os.Build

/**
 * Which vendor system the device runs (HarmonyOS, MIUI, EMUI, ColorOS, ...), from Build and the
 * vendors' system properties.
 */
object SystemDetectionUtils {
    private const val TAG = "SystemDetectionUtils"

    enum class SystemType { HARMONY_OS, HARMONY_OS_2, MIUI, EMUI, COLOROS, FLYME, ONEUI, ORIGINOS, SMARTISAN, ANDROID }

    data class SystemInfo(
        val brand: String,
        val manufacturer: String,
        val model: String,
        val systemType: SystemType,
        val systemVersion: String?
    )

    /**
     * SystemProperties is hidden API and is reached by reflection. Any failure, and an empty
     * value, both read as absent (null).
     */
    private fun property(key: String): String? = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, key) as? String
    } catch (e: Exception) {
        null
    }?.takeIf { it.isNotEmpty() }

    private fun harmonyVersion(): String? {
        val brand = try {
            Class.forName("com.huawei.system.BuildEx").getMethod("getOsBrand").invoke(null) as? String
        } catch (e: Exception) {
            null
        }
        // An empty string, not null, when the version property is missing, so the device still
        // counts as Harmony. Null means not Harmony.
        return if ("harmony".equals(brand, ignoreCase = true)) property("hw_sc.build.platform.version") ?: "" else null
    }

    fun detectSystemType(): SystemType {
        val manufacturer = Build.MANUFACTURER.lowercase()
        // Harmony is checked first, so the properties below never classify it. A version starting
        // with "2" gives HARMONY_OS_2; any other version, including empty, gives HARMONY_OS.
        harmonyVersion()?.let { return if (it.startsWith("2")) SystemType.HARMONY_OS_2 else SystemType.HARMONY_OS }
        // The first match wins, so order matters: an OPPO manufacturer that also has the MIUI
        // property is reported as MIUI.
        return when {
            property("ro.miui.ui.version.name") != null -> SystemType.MIUI
            property("ro.build.version.emui") != null -> SystemType.EMUI
            property("ro.build.version.opporom") != null || manufacturer == "oppo" -> SystemType.COLOROS
            Build.DISPLAY.contains("Flyme", ignoreCase = true) -> SystemType.FLYME
            manufacturer == "samsung" -> SystemType.ONEUI
            property("ro.vivo.os.version") != null -> SystemType.ORIGINOS
            manufacturer == "smartisan" -> SystemType.SMARTISAN
            else -> SystemType.ANDROID
        }
    }

    fun getSystemInfo(): SystemInfo {
        val type = detectSystemType()
        // Flyme, One UI, Smartisan and plain Android fall to the else branch and report the
        // Android release.
        val version = when (type) {
            SystemType.HARMONY_OS, SystemType.HARMONY_OS_2 -> harmonyVersion()
            SystemType.MIUI -> property("ro.miui.ui.version.name")
            SystemType.EMUI -> property("ro.build.version.emui")
            SystemType.COLOROS -> property("ro.build.version.opporom")
            SystemType.ORIGINOS -> property("ro.vivo.os.version")
            else -> Build.VERSION.RELEASE
        }
        return SystemInfo(Build.BRAND, Build.MANUFACTURER, Build.MODEL, type, version)
    }

    fun isMIUI(): Boolean = detectSystemType() == SystemType.MIUI

    /**
     * Reads only the Harmony check, not the full detection that isMIUI runs.
     */
    fun isHarmonyOS(): Boolean = harmonyVersion() != null

    fun isHarmonyOS2(): Boolean = detectSystemType() == SystemType.HARMONY_OS_2

    fun logSystemInfo(context: Context) {
        val info = getSystemInfo()
        LogUtils.d(TAG, "系统: ${info.systemType} ${info.systemVersion}, ${info.brand} ${info.model}, SDK ${Build.VERSION.SDK_INT}, ${context.packageName}")
    }
}
