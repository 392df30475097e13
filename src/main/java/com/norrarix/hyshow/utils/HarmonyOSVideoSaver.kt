/*
 * Saves a video to device storage by picking a chain of save strategies from the detected system
 * type and trying them in order until one reports success. The bytes always come from the passed
 * URLConnection through videoStream, never from the URL string, which is only logged or handed on.
 * Each strategy either inserts a MediaStore video entry and copies into its URI, or copies into a
 * File under a public, cache or private directory; the public-file paths also broadcast a media
 * scan. A failed strategy may already have read part of the stream, so videoStream gives every
 * later strategy a fresh connection to the same address, tracked in the shared openedConnections
 * map.
 */
package com.norrarix.hyshow.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URLConnection
import java.util.Collections
import java.util.WeakHashMap

/**
 * 鸿蒙系统视频保存工具类
 * 实现视频保存功能
 */
object HarmonyOSVideoSaver {

    /**
     * Prefix for every log call; the strategy being tried is named in the message through each
     * method's own tag argument.
     */
    private const val TAG = "HarmonyOSVideoSaver"

    // Connections whose stream a strategy has already opened, and read or closed.
    private val openedConnections = Collections.synchronizedMap(WeakHashMap<URLConnection, Unit>())

    /**
     * The video's stream for one save strategy: the connection's own for the first, and for each
     * later one a new connection to the same address, so a fallback reads the whole video again.
     */
    internal fun videoStream(connection: URLConnection): InputStream =
        if (openedConnections.put(connection, Unit) == null) connection.getInputStream()
        else connection.url.openConnection().apply {
            // put returns null only for a connection not yet in the map, so only the first call
            // gets connection.getInputStream(). The key is stored before that call, so even if it
            // throws, later calls open new connections. Weak keys let a connection drop out of the
            // map once nothing else references it.
            connectTimeout = connection.connectTimeout
            // Only the two timeouts are carried over to the re-opened connection, so each retry
            // waits no longer than the caller set for the first connection.
            readTimeout = connection.readTimeout
        }.getInputStream()
    
    /**
     * 根据系统类型保存视频
     */
    fun saveVideo(context: Context, videoUrl: String, fileName: String, connection: URLConnection): Boolean {
        // Any exception escaping detection or a strategy chain becomes false, so callers only ever
        // see a Boolean. The chains catch their own exceptions, so this catch mainly covers the
        // detection calls.
        return try {
            LogUtils.d(TAG, "=== 鸿蒙系统视频保存开始 ===")
            LogUtils.d(TAG, "视频URL: $videoUrl")
            LogUtils.d(TAG, "文件名: $fileName")
            
            // 检测系统类型
            val systemType = SystemDetectionUtils.detectSystemType()
            // systemInfo feeds only the log lines below; the branch is chosen from systemType
            // alone.
            val systemInfo = SystemDetectionUtils.getSystemInfo()
            
            LogUtils.d(TAG, "系统类型: $systemType")
            LogUtils.d(TAG, "系统信息: ${systemInfo.brand} ${systemInfo.model}")
            LogUtils.d(TAG, "鸿蒙版本: ${systemInfo.systemVersion}")
            
            // 根据系统类型选择不同的保存策略
            when (systemType) {
                // Each branch's Boolean is the value of the when and so the result of saveVideo.
                // The chains differ in length: COLOROS tries up to eight strategies, while an
                // unmatched type gets only one MediaStore attempt.
                SystemDetectionUtils.SystemType.HARMONY_OS_2 -> {
                    saveVideoForHarmony2(context, videoUrl, fileName, connection)
                }
                SystemDetectionUtils.SystemType.HARMONY_OS -> {
                    saveVideoForHarmony(context, videoUrl, fileName, connection)
                }
                SystemDetectionUtils.SystemType.MIUI -> {
                    LogUtils.d(TAG, "检测到MIUI系统，使用小米兼容性保存策略")
                    saveVideoForMIUI(context, videoUrl, fileName, connection)
                }
                SystemDetectionUtils.SystemType.EMUI -> {
                    LogUtils.d(TAG, "检测到EMUI系统，使用华为兼容性保存策略")
                    saveVideoForEMUI(context, videoUrl, fileName, connection)
                }
                SystemDetectionUtils.SystemType.COLOROS -> {
                    LogUtils.d(TAG, "检测到ColorOS系统，使用OPPO兼容性保存策略")
                    saveVideoForColorOS(context, videoUrl, fileName, connection)
                }
                else -> {
                    // 其他系统，使用标准保存方法
                    LogUtils.w(TAG, "其他系统，使用标准保存方法")
                    // Any SystemType value not matched above lands here.
                    saveVideoStandard(context, videoUrl, fileName, connection)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "鸿蒙系统视频保存失败: ${e.message}", e)
            false
        }
    }
    
    /**
     * 为EMUI系统保存视频
     */
    private fun saveVideoForEMUI(context: Context, videoUrl: String, fileName: String, connection: URLConnection): Boolean {
        // Two steps: a MediaStore entry under Movies, then the public-directory file loop. Each
        // step that fails leaves the next one to read a fresh connection through videoStream.
        try {
            LogUtils.d(TAG, "EMUI: 开始保存视频")
            LogUtils.d(TAG, "EMUI: 视频URL: $videoUrl")
            
            // 策略1: 直接使用MediaStore API (Movies目录)
            if (saveVideoViaMediaStore(context, fileName, connection, Environment.DIRECTORY_MOVIES, "EMUI Movies")) {
                return true
            }
            
            // 策略2: 使用外部存储目录
            if (saveVideoToExternalStorage(context, fileName, connection, "EMUI 外部存储")) {
                return true
            }
            
            // Strategies catch their own exceptions, so reaching this line means every attempt
            // returned false rather than threw.
            LogUtils.e(TAG, "EMUI: 所有保存策略都失败")
        } catch (e: Exception) {
            LogUtils.e(TAG, "EMUI视频保存异常: ${e.message}", e)
        }
        return false
    }
    
    /**
     * 为ColorOS系统保存视频
     */
    private fun saveVideoForColorOS(context: Context, videoUrl: String, fileName: String, connection: URLConnection): Boolean {
        try {
            LogUtils.d(TAG, "ColorOS: 开始保存视频")
            
            // 首先尝试使用OPPO兼容性工具
            LogUtils.d(TAG, "ColorOS: 尝试使用OPPO兼容性工具")
            // The OPPO helper gets the same connection as the later strategies. Whichever code
            // first calls videoStream receives the connection's own stream.
            if (OPPOCompatibilityUtils.saveVideoOPPOCompatible(context, videoUrl, fileName, connection)) {
                LogUtils.d(TAG, "ColorOS: OPPO兼容性保存成功")
                return true
            }
            
            // From here the chain runs through MediaStore entries in Movies, DCIM and Pictures,
            // then files in public directories, fixed OPPO paths, the cache directory via
            // FileProvider, and finally app-private storage. Each attempt that reaches the copy
            // downloads the whole video again.
            LogUtils.d(TAG, "ColorOS: OPPO兼容性工具失败，尝试传统方法")
            
            // 策略1: 使用MediaStore API (Movies目录)
            if (saveVideoViaMediaStore(context, fileName, connection, Environment.DIRECTORY_MOVIES, "ColorOS Movies")) {
                return true
            }
            
            // 策略2: 使用MediaStore API (DCIM目录)
            if (saveVideoViaMediaStore(context, fileName, connection, Environment.DIRECTORY_DCIM, "ColorOS DCIM")) {
                return true
            }
            
            // 策略3: 使用MediaStore API (Pictures目录)
            if (saveVideoViaMediaStore(context, fileName, connection, Environment.DIRECTORY_PICTURES, "ColorOS Pictures")) {
                return true
            }
            
            // 策略4: 直接使用外部存储
            if (saveVideoToExternalStorage(context, fileName, connection, "ColorOS 外部存储")) {
                return true
            }
            
            // 策略5: 使用OPPO专用目录
            if (saveVideoToOPPODirectory(context, fileName, connection)) {
                return true
            }
            
            // 策略6: 使用FileProvider
            if (saveVideoViaFileProvider(context, fileName, connection)) {
                return true
            }
            
            // 策略7: 使用应用私有目录
            if (saveVideoToPrivateDirectory(context, fileName, connection)) {
                return true
            }
            
            // Reached only after all seven fallbacks below the OPPO helper returned false.
            LogUtils.e(TAG, "ColorOS: 所有保存策略都失败")
        } catch (e: Exception) {
            LogUtils.e(TAG, "ColorOS视频保存异常: ${e.message}", e)
        }
        return false
    }
    
    /**
     * 为MIUI系统保存视频
     */
    private fun saveVideoForMIUI(context: Context, videoUrl: String, fileName: String, connection: URLConnection): Boolean {
        // This is the same two-step chain as EMUI and the plain HarmonyOS branch; only the log
        // tags differ.
        try {
            LogUtils.d(TAG, "MIUI: 开始保存视频")
            LogUtils.d(TAG, "MIUI: 视频URL: $videoUrl")
            
            // 策略1: 使用MediaStore API (Movies目录)
            if (saveVideoViaMediaStore(context, fileName, connection, Environment.DIRECTORY_MOVIES, "MIUI Movies")) {
                return true
            }
            
            // 策略2: 使用外部存储目录
            if (saveVideoToExternalStorage(context, fileName, connection, "MIUI 外部存储")) {
                return true
            }
            
            LogUtils.e(TAG, "MIUI: 所有保存策略都失败")
        } catch (e: Exception) {
            LogUtils.e(TAG, "MIUI视频保存异常: ${e.message}", e)
        }
        return false
    }
    
    /**
     * 使用标准Android方法保存视频
     */
    private fun saveVideoStandard(context: Context, videoUrl: String, fileName: String, connection: URLConnection): Boolean {
        return try {
            LogUtils.d(TAG, "标准Android: 开始保存视频")
            LogUtils.d(TAG, "标准Android: 视频URL: $videoUrl")
            
            // 策略1: 直接使用MediaStore API (Movies目录)
            if (saveVideoViaMediaStore(context, fileName, connection, Environment.DIRECTORY_MOVIES, "标准Android Movies")) {
                return true
            }
            
            // Only one attempt is made here: a false from the MediaStore step ends the method with
            // false, with no file fallback.
            false
        } catch (e: Exception) {
            LogUtils.e(TAG, "标准Android视频保存异常: ${e.message}", e)
            false
        }
    }
    
    /**
     * 为鸿蒙2.0系统保存视频
     */
    private fun saveVideoForHarmony2(context: Context, videoUrl: String, fileName: String, connection: URLConnection): Boolean {
        // Adds DCIM and Pictures MediaStore attempts before the file loop. Counting that loop's
        // four directories, one call can start up to seven downloads.
        try {
            LogUtils.d(TAG, "鸿蒙2.0: 开始保存视频")
            LogUtils.d(TAG, "鸿蒙2.0: 视频URL: $videoUrl")
            
            // 策略1: 直接使用MediaStore API (Movies目录)
            if (saveVideoViaMediaStore(context, fileName, connection, Environment.DIRECTORY_MOVIES, "鸿蒙2.0 Movies")) {
                return true
            }
            
            // 策略2: 使用MediaStore API (DCIM目录)
            if (saveVideoViaMediaStore(context, fileName, connection, Environment.DIRECTORY_DCIM, "鸿蒙2.0 DCIM")) {
                return true
            }
            
            // 策略3: 使用MediaStore API (Pictures目录)
            if (saveVideoViaMediaStore(context, fileName, connection, Environment.DIRECTORY_PICTURES, "鸿蒙2.0 Pictures")) {
                return true
            }
            
            // 策略4: 直接使用外部存储
            if (saveVideoToExternalStorage(context, fileName, connection, "鸿蒙2.0 外部存储")) {
                return true
            }
            
            LogUtils.e(TAG, "鸿蒙2.0: 所有保存策略都失败")
        } catch (e: Exception) {
            LogUtils.e(TAG, "鸿蒙2.0视频保存异常: ${e.message}", e)
        }
        return false
    }
    
    
    /**
     * 为鸿蒙系统保存视频
     */
    private fun saveVideoForHarmony(context: Context, videoUrl: String, fileName: String, connection: URLConnection): Boolean {
        // This is the same two-step chain as EMUI and MIUI, with HarmonyOS log tags.
        try {
            LogUtils.d(TAG, "鸿蒙系统: 开始保存视频")
            LogUtils.d(TAG, "鸿蒙系统: 视频URL: $videoUrl")
            
            // 策略1: 直接使用MediaStore API (Movies目录)
            if (saveVideoViaMediaStore(context, fileName, connection, Environment.DIRECTORY_MOVIES, "鸿蒙 Movies")) {
                return true
            }
            
            // 策略2: 使用外部存储目录
            if (saveVideoToExternalStorage(context, fileName, connection, "鸿蒙 外部存储")) {
                return true
            }
            
            LogUtils.e(TAG, "鸿蒙系统: 所有保存策略都失败")
        } catch (e: Exception) {
            LogUtils.e(TAG, "鸿蒙系统视频保存异常: ${e.message}", e)
        }
        return false
    }
    
    /**
     * 使用MediaStore API保存视频
     */
    private fun saveVideoViaMediaStore(context: Context, fileName: String, connection: URLConnection, directory: String, tag: String): Boolean {
        try {
            LogUtils.d(TAG, "尝试策略: $tag")
            
            // RELATIVE_PATH is just the top-level directory name; for example,
            // Environment.DIRECTORY_MOVIES is "Movies", so the entry lands directly in that public
            // folder. The MIME type is always video/mp4, whatever the file name says.
            val contentValues = ContentValues().apply {
                put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                put(MediaStore.Video.Media.RELATIVE_PATH, directory)
            }
            
            // insert returns null when the provider refuses the row. That case is logged and
            // yields false, so the caller moves on to its next strategy.
            val uri = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (uri != null) {
                // The result of the copy is the result of this strategy.
                return saveVideoToUri(context, uri, connection, tag)
            } else {
                LogUtils.w(TAG, "$tag: 无法创建MediaStore URI")
            }
        } catch (e: Exception) {
            // Only the message is logged here, not the stack trace. Any exception, such as one
            // from insert, becomes false.
            LogUtils.e(TAG, "$tag: MediaStore保存失败: ${e.message}")
        }
        return false
    }
    
    /**
     * 直接使用外部存储保存视频
     */
    private fun saveVideoToExternalStorage(context: Context, fileName: String, connection: URLConnection, tag: String): Boolean {
        try {
            LogUtils.d(TAG, "尝试策略: $tag")
            
            // Directories are tried in this order, and the last is an app-named folder at the
            // storage root. All entries are built before the loop, so an exception while building
            // them skips every directory.
            val videoDirs = listOf(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                File(Environment.getExternalStorageDirectory(), "HyShow")
            )
            
            for (videoDir in videoDirs) {
                if (!videoDir.exists()) {
                    // The mkdirs result is only logged; canWrite below decides whether the
                    // directory is used.
                    val created = videoDir.mkdirs()
                    LogUtils.d(TAG, "$tag: 创建目录 ${videoDir.absolutePath}: $created")
                }
                
                if (videoDir.canWrite()) {
                    val videoFile = File(videoDir, fileName)
                    LogUtils.d(TAG, "$tag: 尝试保存到 ${videoFile.absolutePath}")
                    
                    // A failed copy falls through to the next directory, which then reads a new
                    // connection via videoStream.
                    if (saveVideoToFile(videoFile, connection, tag)) {
                        // 通知媒体扫描器
                        try {
                            // The scan broadcast asks the media scanner to index the new file
                            // path. Its failure is only a warning, and the save still counts as
                            // successful.
                            val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            scanIntent.data = Uri.fromFile(videoFile)
                            context.sendBroadcast(scanIntent)
                            LogUtils.d(TAG, "$tag: 已通知媒体扫描器")
                        } catch (e: Exception) {
                            LogUtils.w(TAG, "$tag: 通知媒体扫描器失败: ${e.message}")
                        }
                        return true
                    }
                } else {
                    LogUtils.w(TAG, "$tag: 目录不可写: ${videoDir.absolutePath}")
                }
            }
            
            // Reached when every directory was unwritable or every copy into them failed.
            LogUtils.e(TAG, "$tag: 所有目录都不可用")
        } catch (e: Exception) {
            LogUtils.e(TAG, "$tag: 外部存储保存失败: ${e.message}")
        }
        return false
    }
    
    /**
     * 通过URI保存视频
     */
    private fun saveVideoToUri(context: Context, uri: Uri, connection: URLConnection, tag: String): Boolean {
        try {
            LogUtils.d(TAG, "保存到URI: $tag")
            
            // The nested use blocks close the input stream first and the output stream last, even
            // when a read or write throws.
            context.contentResolver.openOutputStream(uri)?.use { outputStream ->
                videoStream(connection).use { inputStream ->
                    val buffer = ByteArray(8192)
                    var bytesRead: Int
                    var totalBytesRead: Long = 0
                    
                    // read returns -1 only at end of stream. Each chunk of up to 8192 bytes is
                    // written exactly as read.
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                        totalBytesRead += bytesRead.toLong()
                        
                        // 每下载1MB记录一次进度
                        if (totalBytesRead % (1024 * 1024) == 0L) {
                            // This logs only when the running total lands exactly on a whole MiB.
                            // With full 8192-byte reads that happens every 128 reads (128 × 8192 =
                            // 1,048,576). Shorter reads can step over a boundary and skip that
                            // line.
                            LogUtils.d(TAG, "$tag: 已下载: ${totalBytesRead / (1024 * 1024)}MB")
                        }
                    }
                    
                    // Integer division truncates: 1,572,864 bytes (1.5 MiB) logs as 1MB, and
                    // anything under 1 MiB logs as 0MB.
                    LogUtils.d(TAG, "$tag: 视频下载完成，总大小: ${totalBytesRead / (1024 * 1024)}MB")
                }
            }
            
            LogUtils.d(TAG, "$tag: 视频保存成功")
            // Success here means the copy finished without throwing. Unlike saveVideoToFile, no
            // size check follows.
            return true
        } catch (e: Exception) {
            LogUtils.e(TAG, "$tag: 保存到URI失败: ${e.message}")
        }
        return false
    }
    
    /**
     * 保存到文件
     */
    private fun saveVideoToFile(file: File, connection: URLConnection, tag: String): Boolean {
        try {
            LogUtils.d(TAG, "保存到文件: ${file.absolutePath}")
            
            // FileOutputStream creates the file or truncates an existing one of the same name, so
            // writing to the same path overwrites rather than appends.
            FileOutputStream(file).use { outputStream ->
                videoStream(connection).use { inputStream ->
                    val buffer = ByteArray(8192)
                    var bytesRead: Int
                    var totalBytesRead: Long = 0
                    
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                        totalBytesRead += bytesRead.toLong()
                        
                        // 每下载1MB记录一次进度
                        if (totalBytesRead % (1024 * 1024) == 0L) {
                            // This uses the same exact-boundary MiB logging as saveVideoToUri,
                            // with the same truncation in the final total.
                            LogUtils.d(TAG, "$tag: 已下载: ${totalBytesRead / (1024 * 1024)}MB")
                        }
                    }
                    
                    LogUtils.d(TAG, "$tag: 视频下载完成，总大小: ${totalBytesRead / (1024 * 1024)}MB")
                }
            }
            
            // 验证文件是否真的保存成功
            if (file.exists() && file.length() > 0) {
                // The check runs after both streams are closed, so file.length() reflects
                // everything written.
                LogUtils.d(TAG, "$tag: 视频文件保存成功，大小: ${file.length()} bytes")
                return true
            } else {
                // A stream that ends at once leaves a zero-length file and returns false, so the
                // calling strategy moves on.
                LogUtils.e(TAG, "$tag: 视频文件保存失败，文件不存在或大小为0")
                return false
            }
        } catch (e: Exception) {
            // Any exception from opening, reading or writing ends here as false, and the caller
            // then tries its next directory or strategy.
            LogUtils.e(TAG, "$tag: 保存到文件失败: ${e.message}")
            return false
        }
    }
    
    /**
     * 使用FileProvider保存视频 (用于ColorOS系统)
     */
    private fun saveVideoViaFileProvider(context: Context, fileName: String, connection: URLConnection): Boolean {
        try {
            LogUtils.d(TAG, "尝试使用FileProvider保存视频")
            
            // 创建临时文件
            val tempDir = File(context.cacheDir, "videos")
            // The mkdirs result is ignored. If the directory is still missing, FileOutputStream in
            // saveVideoToFile throws, and that becomes false.
            if (!tempDir.exists()) {
                tempDir.mkdirs()
            }
            
            val tempFile = File(tempDir, fileName)
            
            // 保存到临时文件
            if (saveVideoToFile(tempFile, connection, "FileProvider")) {
                // 获取FileProvider URI
                val uri = getFileProviderUri(context, tempFile)
                // The URI is only tested for null. Success needs both a non-empty file and a
                // provider able to map it, and the copy stays in the cache directory either way.
                if (uri != null) {
                    LogUtils.d(TAG, "FileProvider: 视频保存成功")
                    return true
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "FileProvider保存失败: ${e.message}")
        }
        return false
    }
    
    /**
     * 获取FileProvider URI
     */
    private fun getFileProviderUri(context: Context, file: File): Uri? {
        return try {
            // The authority is the package name plus ".fileprovider". getUriForFile throws when
            // the file lies outside the provider's configured paths, and the catch turns that into
            // null.
            androidx.core.content.FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
        } catch (e: Exception) {
            LogUtils.e(TAG, "获取FileProvider URI失败: ${e.message}")
            null
        }
    }
    
    /**
     * 保存到OPPO专用目录 (用于ColorOS系统)
     */
    private fun saveVideoToOPPODirectory(context: Context, fileName: String, connection: URLConnection): Boolean {
        try {
            LogUtils.d(TAG, "ColorOS: 尝试保存到OPPO专用目录")
            
            // OPPO设备的特殊目录
            val oppoDirs = listOf(
                File(Environment.getExternalStorageDirectory(), "DCIM/Camera"),
                File(Environment.getExternalStorageDirectory(), "DCIM/Video"),
                File(Environment.getExternalStorageDirectory(), "Movies"),
                File(Environment.getExternalStorageDirectory(), "Pictures"),
                File(Environment.getExternalStorageDirectory(), "OPPO/DCIM/Camera"),
                File(Environment.getExternalStorageDirectory(), "OPPO/DCIM/Video")
            )
            
            // Six fixed paths under the external storage root are tried in order. Each goes
            // through the same create, canWrite, copy and scan steps as
            // saveVideoToExternalStorage.
            for (oppoDir in oppoDirs) {
                if (!oppoDir.exists()) {
                    val created = oppoDir.mkdirs()
                    LogUtils.d(TAG, "ColorOS: 创建OPPO目录 ${oppoDir.absolutePath}: $created")
                }
                
                if (oppoDir.canWrite()) {
                    val videoFile = File(oppoDir, fileName)
                    LogUtils.d(TAG, "ColorOS: 尝试保存到 ${videoFile.absolutePath}")
                    
                    // A failed copy means the next directory opens a fresh connection through
                    // videoStream.
                    if (saveVideoToFile(videoFile, connection, "ColorOS OPPO目录")) {
                        // 通知媒体扫描器
                        try {
                            val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            scanIntent.data = Uri.fromFile(videoFile)
                            context.sendBroadcast(scanIntent)
                            LogUtils.d(TAG, "ColorOS: 已通知媒体扫描器")
                        } catch (e: Exception) {
                            LogUtils.w(TAG, "ColorOS: 通知媒体扫描器失败: ${e.message}")
                        }
                        return true
                    }
                } else {
                    LogUtils.w(TAG, "ColorOS: OPPO目录不可写: ${oppoDir.absolutePath}")
                }
            }
            
            // Reached when no OPPO path was writable or every copy into them failed.
            LogUtils.e(TAG, "ColorOS: 所有OPPO目录都不可用")
        } catch (e: Exception) {
            LogUtils.e(TAG, "ColorOS: OPPO目录保存失败: ${e.message}")
        }
        return false
    }
    
    /**
     * 保存到应用私有目录 (用于ColorOS系统)
     */
    private fun saveVideoToPrivateDirectory(context: Context, fileName: String, connection: URLConnection): Boolean {
        try {
            LogUtils.d(TAG, "尝试保存到应用私有目录")
            
            val privateDir = File(context.filesDir, "videos")
            // The mkdirs result is not checked; a directory that cannot be created shows up as a
            // caught exception inside saveVideoToFile.
            if (!privateDir.exists()) {
                privateDir.mkdirs()
            }
            
            val videoFile = File(privateDir, fileName)
            
            // 保存到私有目录
            if (saveVideoToFile(videoFile, connection, "私有目录")) {
                // This is the last ColorOS fallback. The file lives under filesDir, so no scan is
                // sent and other apps cannot see it.
                LogUtils.d(TAG, "私有目录: 视频保存成功")
                return true
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "私有目录保存失败: ${e.message}")
        }
        return false
    }
}
