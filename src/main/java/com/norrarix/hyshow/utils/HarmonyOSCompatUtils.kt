/*
 * Helpers for HarmonyOS devices. They report the detected system type and version, and they
 * resolve image URIs, create image files and find recent photos. Detection is delegated to
 * SystemDetectionUtils, and the text summaries are built from its result plus Build fields. Each
 * method catches its own exceptions and returns an error string or null instead of throwing.
 * createImageFileHarmony2 and findHarmony2PhotoFile use the same ordered list of app-specific
 * directories. A non-empty file created with a given prefix therefore matches a later search that
 * uses that prefix.
 */
package com.norrarix.hyshow.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileFilter

/**
 * 鸿蒙系统权限兼容性工具类
 * 专门处理鸿蒙系统的权限兼容性问题
 */
object HarmonyOSCompatUtils {

    private const val TAG = "HarmonyOSCompatUtils"

    /**
     * 检查鸿蒙系统权限兼容性
     */
    fun checkHarmonyOSPermissionCompatibility(context: Context): String {
        return try {
            val isHarmony = isHarmonyOS()
            val isHarmony2 = isHarmonyOS2()

            // HarmonyOS 2 is tested first, so a device that passes both checks gets the 2.0 label.
            val systemTypeName = when {
                isHarmony2 -> "鸿蒙2.0 - 需要兼容性处理"
                isHarmony -> "鸿蒙系统 - 标准处理"
                else -> "标准Android系统"
            }

            "系统类型: $systemTypeName, 版本: ${getHarmonyOSVersion()}, " +
                    "品牌: ${Build.BRAND}, 型号: ${Build.MODEL}"
        } catch (e: Exception) {
            "权限兼容性检查失败: ${e.message}"
        }
    }

    /**
     * 检测设备是否为鸿蒙系统
     */
    fun isHarmonyOS(): Boolean {
        return SystemDetectionUtils.isHarmonyOS()
    }

    /**
     * 检测是否为鸿蒙2.0系统
     */
    fun isHarmonyOS2(): Boolean {
        return SystemDetectionUtils.isHarmonyOS2()
    }

    /**
     * 获取鸿蒙系统版本
     */
    fun getHarmonyOSVersion(): String? {
        val systemInfo = SystemDetectionUtils.getSystemInfo()

        // A version is returned only when the detected type is one of the two HarmonyOS types, and
        // every other system yields null.
        return if (systemInfo.systemType == SystemDetectionUtils.SystemType.HARMONY_OS ||
            systemInfo.systemType == SystemDetectionUtils.SystemType.HARMONY_OS_2) {
            systemInfo.systemVersion
        } else {
            null
        }
    }
    
    /**
     * 获取鸿蒙2.0兼容性图片路径
     */
    fun getImagePathHarmony2(context: Context, uri: Uri): String? {
        return try {
            LogUtils.d(TAG, "鸿蒙2.0系统，使用兼容性图片路径获取")
            
            // 方法1: 检查URI scheme
            if (uri.scheme == "file") {
                LogUtils.d(TAG, "鸿蒙2.0: 从file scheme获取路径: ${uri.path}")
                return uri.path
            }
            
            // 方法2: 使用ContentResolver查询
            val projection = arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME
            )
            
            // Asks the content provider for the DATA column, and a null cursor falls through to
            // the copy step.
            val cursor = context.contentResolver.query(uri, projection, null, null, null)
            if (cursor != null) {
                cursor.use {
                    if (it.moveToFirst()) {
                        // If the provider lacks that column, the throw lands in the outer catch,
                        // and the method returns null without trying the copy below.
                        val dataIndex = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                        val path = it.getString(dataIndex)
                        // A null or empty path falls through to copying the content.
                        if (!path.isNullOrEmpty()) {
                            LogUtils.d(TAG, "鸿蒙2.0获取到图片路径: $path")
                            return path
                        }
                    }
                }
            }
            
            // 方法3: 创建临时文件副本
            val inputStream = context.contentResolver.openInputStream(uri)
            if (inputStream != null) {
                inputStream.use { input ->
                    val tempFile = File.createTempFile("harmony2_", ".jpg", context.cacheDir)
                    tempFile.outputStream().use { output ->
                        input.copyTo(output)
                    }
                    LogUtils.d(TAG, "鸿蒙2.0创建临时文件: ${tempFile.absolutePath}")
                    return tempFile.absolutePath
                }
            }
            
            // Reached only when openInputStream returns null.
            null
        } catch (e: Exception) {
            LogUtils.w(TAG, "鸿蒙2.0获取图片路径失败: ${e.message}")
            null
        }
    }
    
    /**
     * 创建鸿蒙2.0兼容性图片文件
     */
    fun createImageFileHarmony2(context: Context, fileName: String): File? {
        return try {
            LogUtils.d(TAG, "鸿蒙2.0系统，使用兼容性文件创建方法")
            
            // 优先使用外部存储私有目录
            val externalDirs = listOf(
                context.getExternalFilesDir("Photos"),
                context.getExternalFilesDir(Environment.DIRECTORY_DCIM),
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                context.getExternalFilesDir(null),
                File(context.getExternalFilesDir(null), "Camera"),
                File(context.getExternalFilesDir(null), "Photos"),
                File(context.getExternalFilesDir(null), "Temp")
            )
            
            for (dir in externalDirs) {
                if (dir != null) {
                    try {
                        // The result of mkdirs is only logged. If the directory still cannot be
                        // used, createTempFile throws, the inner catch handles it, and the next
                        // directory is tried.
                        if (!dir.exists()) {
                            val created = dir.mkdirs()
                            LogUtils.d(TAG, "创建目录 ${dir.absolutePath}: $created")
                        }
                        
                        val file = File.createTempFile(fileName, ".jpg", dir)
                        LogUtils.d(TAG, "鸿蒙2.0文件创建成功: ${file.absolutePath}")
                        return file
                    } catch (e: Exception) {
                        LogUtils.w(TAG, "在目录 ${dir.absolutePath} 创建文件失败: ${e.message}")
                    }
                }
            }
            
            // 最后回退到内部存储
            LogUtils.w(TAG, "鸿蒙2.0外部存储失败，使用内部存储")
            // This is the last resort in internal storage, and a failure here goes to the outer
            // catch and returns null.
            val file = File.createTempFile(fileName, ".jpg", context.filesDir)
            file
        } catch (e: Exception) {
            LogUtils.w(TAG, "鸿蒙2.0文件创建失败: ${e.message}")
            null
        }
    }
    
    /**
     * 查找鸿蒙2.0照片文件
     */
    fun findHarmony2PhotoFile(context: Context, fileNamePrefix: String = "JPEG_"): File? {
        return try {
            LogUtils.d(TAG, "开始鸿蒙2.0照片文件查找，前缀: $fileNamePrefix")
            
            val searchDirs = listOf(
                context.getExternalFilesDir("Photos"),
                context.getExternalFilesDir(Environment.DIRECTORY_DCIM),
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                context.getExternalFilesDir(null),
                File(context.getExternalFilesDir(null), "Camera"),
                File(context.getExternalFilesDir(null), "Photos"),
                File(context.getExternalFilesDir(null), "Temp")
            )

            // 搜索所有可能的目录
            for (dir in searchDirs) {
                // Missing directories are skipped, and nothing is created during the search.
                if (dir != null && dir.exists()) {
                    LogUtils.d(TAG, "搜索目录: ${dir.absolutePath}")
                    
                    // 只匹配文件名包含前缀、非空的 .jpg 文件
                    val files = dir.listFiles(FileFilter { file -> matchesFileName(file, fileNamePrefix) })
                    if (files != null && files.isNotEmpty()) {
                        // Picks the newest match by lastModified within this directory only. The
                        // first directory in list order that has any match wins, even if a later
                        // one holds a newer file.
                        val latestFile = files.maxByOrNull { it.lastModified() }
                        if (latestFile != null) {
                            LogUtils.d(TAG, "找到照片文件: ${latestFile.absolutePath}")
                            return latestFile
                        }
                    }
                }
            }
            
            null
        } catch (e: Exception) {
            LogUtils.w(TAG, "鸿蒙2.0照片查找失败: ${e.message}")
            null
        }
    }

    /**
     * All four conditions must hold. The ".jpg" test is case-sensitive, so ".JPG" and ".jpeg" are
     * rejected. The prefix is matched anywhere in the name, so "IMG_JPEG_1.jpg" matches "JPEG_".
     * JvmStatic exposes the method to Java as a static method.
     */
    @JvmStatic
    fun matchesFileName(file: File, fileNamePrefix: String): Boolean =
        file.isFile && file.name.endsWith(".jpg") && file.name.contains(fileNamePrefix) && file.length() > 0

    /**
     * 获取详细的系统信息
     */
    fun getSystemInfo(): String {
        return try {
            val info = StringBuilder()
            info.append("品牌: ${Build.BRAND}, ")
            info.append("型号: ${Build.MODEL}, ")
            info.append("Android版本: ${Build.VERSION.RELEASE}, ")
            info.append("SDK: ${Build.VERSION.SDK_INT}, ")
            // A non-HarmonyOS device has a null version, which the template renders as the text
            // "null".
            info.append("鸿蒙版本: ${getHarmonyOSVersion()}")
            
            info.toString()
        } catch (e: Exception) {
            "获取系统信息失败: ${e.message}"
        }
    }
}
