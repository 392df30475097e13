/*
 * Inspects the device before image work and derives compression settings from what it finds. The
 * public entry point runs five independent probes (storage, cache directories, permissions, heap
 * and OS version), and each probe fills its own result record. Each probe catches its own
 * exceptions and marks its record instead of aborting the others. The parameter method runs a full
 * check and maps the memory, storage and OS flags onto one of three quality/size presets. Running
 * the check also deletes stale files from two cache subfolders, as a side effect.
 */
package com.norrarix.hyshow.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.StatFs

import java.io.File

/**
 * Stateless singleton; every call takes fresh measurements, so results are never cached between
 * calls.
 */
object ImageProcessingOptimizer {
    private const val TAG = "ImageProcessingOptimizer"

    /**
     * Byte counts and their whole-megabyte versions for app-internal storage and shared external
     * storage; external fields stay 0 when that storage is not mounted.
     */
    data class StorageSpaceInfo(
        var internalAvailable: Long = 0,
        var internalTotal: Long = 0,
        var internalAvailableMB: Long = 0,
        var internalTotalMB: Long = 0,
        var externalAvailable: Long = 0,
        var externalTotal: Long = 0,
        var externalAvailableMB: Long = 0,
        var externalTotalMB: Long = 0,
        var isInternalSufficient: Boolean = false,
        var isExternalSufficient: Boolean = false,
        var hasError: Boolean = false,
        var errorMessage: String? = null
    )

    /**
     * Path and writability flags for the app cache directory and its two image subfolders.
     */
    data class CacheDirectoryInfo(
        var cacheDirExists: Boolean = false,
        var cacheDirWritable: Boolean = false,
        var cacheDirPath: String = "",
        var compressedDirExists: Boolean = false,
        var compressedDirWritable: Boolean = false,
        var harmonyDirExists: Boolean = false,
        var harmonyDirWritable: Boolean = false,
        var hasError: Boolean = false,
        var errorMessage: String? = null
    )

    data class FilePermissionInfo(
        var hasCameraPermission: Boolean = false,
        var hasStoragePermission: Boolean = false,
        var hasInternetPermission: Boolean = false,
        var hasError: Boolean = false,
        var errorMessage: String? = null
    )

    /**
     * Heap figures in whole megabytes, measured against the JVM runtime, not device RAM.
     */
    data class MemoryStatusInfo(
        var maxMemoryMB: Long = 0,
        var totalMemoryMB: Long = 0,
        var freeMemoryMB: Long = 0,
        var usedMemoryMB: Long = 0,
        var memoryUsagePercent: Int = 0,
        var isMemorySufficient: Boolean = false,
        var hasError: Boolean = false,
        var errorMessage: String? = null
    )

    data class SystemCompatibilityInfo(
        var androidVersion: String = "",
        var sdkVersion: Int = 0,
        var deviceBrand: String = "",
        var deviceModel: String = "",
        var isHarmonyOS: Boolean = false,
        var isHarmonyOS2: Boolean = false,
        var isAndroid10Plus: Boolean = false,
        var isAndroid11Plus: Boolean = false,
        var isAndroid13Plus: Boolean = false,
        var hasError: Boolean = false,
        var errorMessage: String? = null
    )

    /**
     * Aggregates the five probe results; its own hasError covers only failures outside the
     * individual probes.
     */
    data class ProcessingEnvironmentReport(
        var storageSpace: StorageSpaceInfo = StorageSpaceInfo(),
        var cacheDirectory: CacheDirectoryInfo = CacheDirectoryInfo(),
        var filePermissions: FilePermissionInfo = FilePermissionInfo(),
        var memoryStatus: MemoryStatusInfo = MemoryStatusInfo(),
        var systemCompatibility: SystemCompatibilityInfo = SystemCompatibilityInfo(),
        var hasError: Boolean = false,
        var errorMessage: String? = null
    )

    /**
     * Defaults apply only to a freshly built instance; getOptimizedImageProcessingParams
     * overwrites all three fields on every path, so these values never reach its caller unchanged.
     */
    data class ImageProcessingParams(
        var compressionQuality: Int = 85,
        var maxImageSize: Int = 2000,
        var maxFileSize: Long = 2048 * 1024
    )

    private fun checkStorageSpace(context: Context): StorageSpaceInfo {
        val info = StorageSpaceInfo()
        try {
            val internalPath = context.filesDir
            val internalStat = StatFs(internalPath.path)
            // StatFs reports in blocks, so bytes are available blocks times block size.
            val internalAvailable = internalStat.availableBlocksLong * internalStat.blockSizeLong
            val internalTotal = internalStat.blockCountLong * internalStat.blockSizeLong
            
            info.internalAvailable = internalAvailable
            info.internalTotal = internalTotal
            // Integer division truncates: 157,286,399 bytes becomes 149 MB, not 150.
            info.internalAvailableMB = internalAvailable / (1024 * 1024)
            info.internalTotalMB = internalTotal / (1024 * 1024)

            val externalState = Environment.getExternalStorageState()
            // Any state other than mounted (including read-only) leaves external fields at zero,
            // which makes isExternalSufficient false.
            if (externalState == Environment.MEDIA_MOUNTED) {
                val externalPath = Environment.getExternalStorageDirectory()
                val externalStat = StatFs(externalPath.path)
                val externalAvailable = externalStat.availableBlocksLong * externalStat.blockSizeLong
                val externalTotal = externalStat.blockCountLong * externalStat.blockSizeLong
                
                info.externalAvailable = externalAvailable
                info.externalTotal = externalTotal
                info.externalAvailableMB = externalAvailable / (1024 * 1024)
                info.externalTotalMB = externalTotal / (1024 * 1024)
            }

            // Both thresholds are 100 whole megabytes; 99 MB available counts as insufficient.
            info.isInternalSufficient = info.internalAvailableMB >= 100
            info.isExternalSufficient = info.externalAvailableMB >= 100

            LogUtils.d(TAG, "存储空间检查: 内部=${info.internalAvailableMB}MB/${info.internalTotalMB}MB, 外部=${info.externalAvailableMB}MB/${info.externalTotalMB}MB")
        } catch (e: Exception) {
            LogUtils.e(TAG, "存储空间检查失败: ${e.message}")
            info.hasError = true
            info.errorMessage = e.message
        }
        return info
    }

    private fun checkCacheDirectory(context: Context): CacheDirectoryInfo {
        val info = CacheDirectoryInfo()
        try {
            val cacheDir = context.cacheDir
            info.cacheDirExists = cacheDir.exists()
            info.cacheDirWritable = cacheDir.canWrite()
            info.cacheDirPath = cacheDir.absolutePath

            val compressedDir = File(cacheDir, "compressed_images")
            info.compressedDirExists = compressedDir.exists()
            // mkdirs runs only when canWrite is false, for example when the folder is missing;
            // exists was read before that, so a first run reports exists false yet writable true.
            info.compressedDirWritable = compressedDir.canWrite() || compressedDir.mkdirs()

            val harmonyDir = File(cacheDir, "harmony_compressed_images")
            info.harmonyDirExists = harmonyDir.exists()
            info.harmonyDirWritable = harmonyDir.canWrite() || harmonyDir.mkdirs()

            // Runs cleanup while checking, so calling the check also deletes stale cached images.
            cleanExpiredCache(context)

            LogUtils.d(TAG, "缓存目录检查: 主缓存=${info.cacheDirWritable}, 压缩缓存=${info.compressedDirWritable}, 鸿蒙缓存=${info.harmonyDirWritable}")
        } catch (e: Exception) {
            LogUtils.e(TAG, "缓存目录检查失败: ${e.message}")
            info.hasError = true
            info.errorMessage = e.message
        }
        return info
    }

    private fun checkFilePermissions(context: Context): FilePermissionInfo {
        val info = FilePermissionInfo()
        try {
            info.hasCameraPermission = XPermissionManager.getInstance().hasCameraPermission(context)
            info.hasStoragePermission = XPermissionManager.getInstance().hasStoragePermission(context)
            // Uses the platform check directly, unlike the two permissions above, which go through
            // XPermissionManager.
            info.hasInternetPermission = context.checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED

            LogUtils.d(TAG, "权限检查: 相机=${info.hasCameraPermission}, 存储=${info.hasStoragePermission}, 网络=${info.hasInternetPermission}")
        } catch (e: Exception) {
            LogUtils.e(TAG, "权限检查失败: ${e.message}")
            info.hasError = true
            info.errorMessage = e.message
        }
        return info
    }

    /**
     * Reads the runtime counters once so used and free are computed from the same snapshot.
     */
    private fun checkMemoryStatus(): MemoryStatusInfo {
        val info = MemoryStatusInfo()
        try {
            val runtime = Runtime.getRuntime()
            val maxMemory = runtime.maxMemory()
            val totalMemory = runtime.totalMemory()
            val freeMemory = runtime.freeMemory()
            // Used memory is measured within the currently allocated heap (totalMemory), which can
            // be smaller than maxMemory.
            val usedMemory = totalMemory - freeMemory

            info.maxMemoryMB = maxMemory / (1024 * 1024)
            info.totalMemoryMB = totalMemory / (1024 * 1024)
            info.freeMemoryMB = freeMemory / (1024 * 1024)
            info.usedMemoryMB = usedMemory / (1024 * 1024)
            // Percent is against the heap ceiling: 96 MB used of a 256 MB max gives 9600 / 256 =
            // 37 after integer division.
            info.memoryUsagePercent = ((usedMemory * 100) / maxMemory).toInt()
            // Judged on free space inside the current heap, not on maxMemory minus used, so a
            // small but growable heap can read as insufficient.
            info.isMemorySufficient = info.freeMemoryMB >= 50

            LogUtils.d(TAG, "内存状态: 最大=${info.maxMemoryMB}MB, 已用=${info.usedMemoryMB}MB, 空闲=${info.freeMemoryMB}MB, 使用率=${info.memoryUsagePercent}%")
        } catch (e: Exception) {
            LogUtils.e(TAG, "内存状态检查失败: ${e.message}")
            info.hasError = true
            info.errorMessage = e.message
        }
        return info
    }

    private fun checkSystemCompatibility(): SystemCompatibilityInfo {
        val info = SystemCompatibilityInfo()
        try {
            info.androidVersion = Build.VERSION.RELEASE
            info.sdkVersion = Build.VERSION.SDK_INT
            info.deviceBrand = Build.BRAND
            info.deviceModel = Build.MODEL

            info.isHarmonyOS = XPermissionManager.isHarmonyOS()
            info.isHarmonyOS2 = XPermissionManager.isHarmonyOS2()

            // Q, R and TIRAMISU are API levels 29, 30 and 33; each flag is true for that level and
            // above.
            info.isAndroid10Plus = info.sdkVersion >= Build.VERSION_CODES.Q
            info.isAndroid11Plus = info.sdkVersion >= Build.VERSION_CODES.R
            info.isAndroid13Plus = info.sdkVersion >= Build.VERSION_CODES.TIRAMISU

            LogUtils.d(TAG, "系统兼容性: ${info.deviceBrand} ${info.deviceModel}, Android ${info.androidVersion}, 鸿蒙=${info.isHarmonyOS}, 鸿蒙2.0=${info.isHarmonyOS2}")
        } catch (e: Exception) {
            LogUtils.e(TAG, "系统兼容性检查失败: ${e.message}")
            info.hasError = true
            info.errorMessage = e.message
        }
        return info
    }

    /**
     * Deletes files older than one day from the two compression subfolders; failures are logged as
     * warnings and never reach the caller.
     */
    private fun cleanExpiredCache(context: Context) {
        try {
            val cacheDir = context.cacheDir
            val currentTime = System.currentTimeMillis()
            // 24 × 60 × 60 × 1000 = 86,400,000 ms; the L suffix makes the product a Long.
            val maxAge = 24 * 60 * 60 * 1000L

            fun cleanDirectory(dir: File) {
                // A missing folder is skipped silently rather than created.
                if (!dir.exists() || !dir.isDirectory) return

                var cleanedCount = 0
                // listFiles returns null on I/O error, in which case nothing is deleted; only
                // top-level regular files are considered, so nested directories and their contents
                // are left alone.
                dir.listFiles()?.forEach { file ->
                    if (file.isFile && currentTime - file.lastModified() > maxAge) {
                        // Files that fail to delete are not counted and produce no error.
                        if (file.delete()) {
                            cleanedCount++
                        }
                    }
                }

                if (cleanedCount > 0) {
                    LogUtils.d(TAG, "清理目录 ${dir.name}: 删除了 $cleanedCount 个过期文件")
                }
            }

            cleanDirectory(File(cacheDir, "compressed_images"))
            cleanDirectory(File(cacheDir, "harmony_compressed_images"))

            LogUtils.d(TAG, "缓存清理完成")
        } catch (e: Exception) {
            LogUtils.w(TAG, "缓存清理失败: ${e.message}")
        }
    }

    /**
     * Probes run in a fixed order; cache cleanup happens inside the second one, after storage has
     * already been measured, so the storage figures are from before deletion.
     */
    fun checkImageProcessingEnvironment(context: Context): ProcessingEnvironmentReport {
        val report = ProcessingEnvironmentReport()
        try {
            report.storageSpace = checkStorageSpace(context)
            report.cacheDirectory = checkCacheDirectory(context)
            report.filePermissions = checkFilePermissions(context)
            report.memoryStatus = checkMemoryStatus()
            report.systemCompatibility = checkSystemCompatibility()

            // Data-class toString includes all nested records, so this logs every measured value.
            LogUtils.d(TAG, "环境检查完成: $report")
            return report
        } catch (e: Exception) {
            LogUtils.e(TAG, "环境检查失败: ${e.message}")
            report.hasError = true
            report.errorMessage = e.message ?: "未知错误"
            return report
        }
    }

    /**
     * Triggers a full environment check, including cache cleanup, on every call.
     */
    fun getOptimizedImageProcessingParams(context: Context): ImageProcessingParams {
        val params = ImageProcessingParams()
        val report = checkImageProcessingEnvironment(context)

        // High tier needs at least 50 MB free heap and 100 MB internal storage; for example 60 MB
        // free with 500 MB storage gives quality 95, 3000 px, 5 MB.
        if (report.memoryStatus.isMemorySufficient && report.storageSpace.isInternalSufficient) {
            params.compressionQuality = 95
            params.maxImageSize = 3000
            params.maxFileSize = 5 * 1024 * 1024
        } else if (report.memoryStatus.memoryUsagePercent > 80) {
            params.compressionQuality = 70
            params.maxImageSize = 1500
            params.maxFileSize = 2 * 1024 * 1024
        } else {
            // Middle tier: failed the first test but usage is 80% or less; its 3 MB limit differs
            // from the class default of 2 MB.
            params.compressionQuality = 85
            params.maxImageSize = 2000
            params.maxFileSize = 3 * 1024 * 1024
        }

        // Applied after the tiers, so HarmonyOS 2 devices get the high preset even under memory
        // pressure or low storage.
        if (report.systemCompatibility.isHarmonyOS2) {
            params.compressionQuality = 95
            params.maxImageSize = 3000
            params.maxFileSize = 5 * 1024 * 1024
        }

        // The megabyte figure is truncated by integer division before logging.
        LogUtils.d(TAG, "优化参数: 质量=${params.compressionQuality}, 尺寸=${params.maxImageSize}, 大小=${params.maxFileSize / (1024*1024)}MB")
        return params
    }
}
