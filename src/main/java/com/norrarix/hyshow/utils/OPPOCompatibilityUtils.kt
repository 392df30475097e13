/*
 * Detects OPPO devices, reports on public media folders, MediaStore and a video URL, and writes
 * images and videos into DCIM/Camera through MediaStore. Every save goes through saveToCamera,
 * which inserts a row, hands the row's output stream to a writer supplied by the caller, and
 * deletes the row again if writing fails. The public save methods differ only in the collection,
 * MIME type and writer they pass. saveVideoEnhanced opens the connection with 30 s timeouts and
 * passes it on to saveVideoOPPOCompatible, which copies the connection's stream into the row. The
 * two test methods report failure in their returned text rather than as an exception.
 */
package com.norrarix.hyshow.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

/**
 * OPPO/ColorOS兼容性工具: 设备识别、媒体保存诊断、图片和视频保存到相机目录
 */
object OPPOCompatibilityUtils {

    private const val TAG = "OPPOCompatibilityUtils"

    fun isOPPODevice(): Boolean {
        // Null build fields become empty strings. The match is a lowercase substring test on brand
        // or manufacturer, so "OPPO" or any value containing it counts.
        val brand = (Build.BRAND ?: "").lowercase()
        val manufacturer = (Build.MANUFACTURER ?: "").lowercase()
        return brand.contains("oppo") || manufacturer.contains("oppo")
    }

    /** ColorOS版本（ro.build.version.opporom），非ColorOS或取不到时为"未知" */
    fun getColorOSVersion(): String = SystemDetectionUtils.getSystemInfo()
        .takeIf { it.systemType == SystemDetectionUtils.SystemType.COLOROS }?.systemVersion ?: "未知"

    /**
     * One row of checkOPPODirectoryAccess: the absolute path of a public folder, and whether it
     * existed and was writable at the moment of the check.
     */
    data class DirectoryAccess(val path: String, val exists: Boolean, val canWrite: Boolean)

    /** 相机、图片、视频公共目录是否存在、可写 */
    fun checkOPPODirectoryAccess(): List<DirectoryAccess> =
        listOf(Environment.DIRECTORY_DCIM + "/Camera", Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES)
            .map { Environment.getExternalStoragePublicDirectory(it) }
            .map { DirectoryAccess(it.absolutePath, it.exists(), it.canWrite()) }

    /**
     * 媒体保存诊断报告: 设备信息、公共目录状态、MediaStore是否可查询
     */
    fun diagnoseMediaSave(context: Context): String {
        val sb = StringBuilder()
        sb.append("设备: ${Build.BRAND} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})\n")
        sb.append("OPPO设备: ${isOPPODevice()}\n")
        sb.append("外部存储状态: ${Environment.getExternalStorageState()}\n")
        for (dir in listOf(Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES)) {
            val file = Environment.getExternalStoragePublicDirectory(dir)
            sb.append("$dir: exists=${file.exists()}, canWrite=${file.canWrite()}\n")
        }
        // The cursor is only tested for presence and is closed by use. A null cursor or any
        // exception counts as not queryable.
        val mediaStoreOk = try {
            context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID), null, null, null)?.use { true } ?: false
        } catch (e: Exception) {
            false
        }
        sb.append("MediaStore可查询: $mediaStoreOk")
        return sb.toString()
    }

    /**
     * ColorOS相册只在相机目录中列出视频: 通过MediaStore写入 DCIM/Camera
     */
    fun saveVideoOPPOCompatible(context: Context, videoUrl: String, fileName: String, connection: URLConnection): Boolean {
        LogUtils.d(TAG, "OPPO兼容保存视频: $videoUrl")
        // The caller owns the connection. The stream taken from it is closed after copying, and if
        // the copy throws, saveToCamera closes the output and deletes the row.
        return saveToCamera(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fileName, "video/mp4") { out ->
            HarmonyOSVideoSaver.videoStream(connection).use { it.copyTo(out) }
        }
    }

    fun saveVideoEnhanced(context: Context, videoUrl: String, fileName: String): Boolean {
        return try {
            // Connecting and reading get 30 s each. A malformed URL or a failing connection setup
            // is caught below and answered with false.
            val connection = URL(videoUrl).openConnection().apply {
                connectTimeout = 30000
                readTimeout = 30000
            }
            saveVideoOPPOCompatible(context, videoUrl, fileName, connection)
        } catch (e: Exception) {
            LogUtils.e(TAG, "OPPO增强视频保存失败: ${e.message}")
            false
        }
    }

    fun saveImageEnhanced(context: Context, bitmap: Bitmap, fileName: String): Boolean {
        return saveToCamera(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileName, "image/jpeg") { out ->
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) throw IOException("图片压缩失败")
        }
    }

    /**
     * 下载测试报告: 响应码、内容类型、长度
     */
    fun testVideoDownload(context: Context, videoUrl: String): String {
        return try {
            val connection = URL(videoUrl).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            // Reading responseCode sends the request. The inner finally disconnects even if
            // reading the headers throws, and the outer catch turns that into the failure text.
            try {
                "URL: $videoUrl\n响应码: ${connection.responseCode}\n类型: ${connection.contentType}\n长度: ${connection.contentLengthLong}"
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            "URL: $videoUrl\n下载测试失败: ${e.message}"
        }
    }

    /**
     * 保存测试报告: 在相机目录创建一条视频记录再删除
     */
    fun testVideoSave(context: Context): String {
        // Writes a single byte and, because deleteAfter is set, removes the row at once, so a
        // success leaves no test file behind. The timestamp keeps names distinct between runs.
        val ok = saveToCamera(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "oppo_test_${System.currentTimeMillis()}.mp4", "video/mp4", deleteAfter = true) { it.write(0) }
        return "相机目录视频写入测试: ${if (ok) "成功" else "失败"}"
    }

    private fun saveToCamera(
        context: Context, collection: Uri, fileName: String, mimeType: String,
        deleteAfter: Boolean = false, write: (OutputStream) -> Unit
    ): Boolean {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            // From Android 10 (Q) on, the folder is given as RELATIVE_PATH. Below that, the folder
            // is created here and the full file path is put in DATA.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera")
            } else {
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera")
                dir.mkdirs()
                put(MediaStore.MediaColumns.DATA, File(dir, fileName).absolutePath)
            }
        }
        // A failed insert, whether thrown or answered with null, ends the save with false before
        // anything is written.
        val uri = try {
            context.contentResolver.insert(collection, values)
        } catch (e: Exception) {
            LogUtils.e(TAG, "插入MediaStore失败: ${e.message}")
            null
        } ?: return false
        return try {
            // A null stream fails the non-null assertion and lands in the catch like any write
            // error. use closes the stream before the row may be deleted.
            context.contentResolver.openOutputStream(uri)!!.use(write)
            if (deleteAfter) context.contentResolver.delete(uri, null, null)
            true
        } catch (e: Exception) {
            LogUtils.e(TAG, "写入失败: ${e.message}")
            // Any failure after the insert deletes the row, so a partly written file does not stay
            // listed.
            context.contentResolver.delete(uri, null, null)
            false
        }
    }
}
