/*
 * Turns an image Uri into a filesystem path that the app can open, and cleans path strings that
 * were stored in odd formats. getUnifiedImagePath calls getFilePathFromUri, which tries five
 * lookups in a fixed order and stops at the first one that yields a path. The lookups are the file
 * scheme, the MediaStore DATA column, the document id, guessed locations built from path segments,
 * and the raw Uri path. If all of them fail, the image bytes are copied into the app's external
 * files directory and the path of the copy is returned. normalizeImagePath works on strings only:
 * it URL-decodes them, strips "/file:" markers and pulls paths out of file URIs. The object keeps
 * no state, and every failure becomes null, or the original input in normalizeImagePath.
 */
package com.norrarix.hyshow.utils

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import com.norrarix.hyshow.ad.AdLogger
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * 图片路径适配器
 * 混合处理文件路径与ContentUri
 */
object ImagePathAdapter {

    /**
     * Every LogUtils and AdLogger call in this object uses this tag.
     */
    private const val TAG = "ImagePathAdapter"

    /**
     * 从本地存储直接获取图片路径
     */
    fun getFilePathFromUri(context: Context, uri: Uri): String? {
        // The finally block logs the end marker on every exit, including the early returns inside
        // the try.
        return try {
            LogUtils.d(TAG, "=== 开始从URI获取文件路径 ===")
            LogUtils.d(TAG, "URI: $uri")
            LogUtils.d(TAG, "URI scheme: ${uri.scheme}")
            LogUtils.d(TAG, "URI authority: ${uri.authority}")
            LogUtils.d(TAG, "URI path: ${uri.path}")
            
            // 直接尝试不同的方法获取路径
            // 方法1：从file:// URI
            if (uri.scheme == "file") {
                val filePath = uri.path
                // A file Uri whose path no longer exists is not rejected here; it falls through to
                // the later lookups.
                if (filePath != null && File(filePath).exists()) {
                    LogUtils.d(TAG, "方法1成功: 从file:// URI获取路径: $filePath")
                    return filePath
                }
            }
            
            // 方法2：从content:// URI通过MediaStore
            val mediaStorePath = getPathFromMediaStore(context, uri)
            // This query runs for every scheme, not just content. The helper catches its own
            // exceptions and returns null, so the later lookups still run.
            if (mediaStorePath != null) {
                LogUtils.d(TAG, "方法2成功: 从MediaStore获取路径: $mediaStorePath")
                return mediaStorePath
            }
            
            // 方法3：从DocumentsContract
            val docPath = getPathFromDocumentsContract(context, uri)
            // DocumentsContract.getDocumentId throws for Uris that are not documents; the helper
            // turns that into null.
            if (docPath != null) {
                LogUtils.d(TAG, "方法3成功: 从DocumentsContract获取路径: $docPath")
                return docPath
            }
            
            // 方法4：从FileProvider
            val fileProviderPath = getPathFromFileProvider(context, uri)
            if (fileProviderPath != null) {
                LogUtils.d(TAG, "方法4成功: 从FileProvider获取路径: $fileProviderPath")
                return fileProviderPath
            }
            
            // 方法5：直接从URI path（可能是绝对路径）
            val uriPath = uri.path
            // A MediaStore Uri path such as "/external/images/media/42" starts with a slash but
            // does not exist on disk, so it still ends in null.
            if (uriPath != null && uriPath.startsWith("/") && File(uriPath).exists()) {
                LogUtils.d(TAG, "方法5成功: 从URI path直接获取: $uriPath")
                return uriPath
            }
            
            LogUtils.w(TAG, "所有方法都失败，无法获取文件路径")
            null
        } catch (e: Exception) {
            LogUtils.e(TAG, "获取文件路径异常: ${e.message}")
            null
        } finally {
            LogUtils.d(TAG, "=== 从URI获取文件路径结束 ===")
        }
    }

    /**
     * 从MediaStore获取文件路径
     */
    private fun getPathFromMediaStore(context: Context, uri: Uri): String? {
        return try {
            // Only the DATA column is read later; _ID is requested but never used.
            val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID)
            val cursor = context.contentResolver.query(
                uri,
                projection,
                null,
                null,
                null
            )

            // use closes the cursor even when the lambda returns the path early, because the
            // lambda is inline.
            cursor?.use {
                if (it.moveToFirst()) {
                    val columnIndex = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    val path = it.getString(columnIndex)
                    // Only the first row is checked, and its path must be non-empty and exist on
                    // disk. Otherwise the result is null.
                    if (!path.isNullOrEmpty() && File(path).exists()) {
                        return path
                    }
                }
            }
            null
        } catch (e: Exception) {
            AdLogger.logError("MediaStore获取路径失败: ", e.message, TAG)
            null
        }
    }

    /**
     * 从DocumentsContract获取文件路径
     */
    private fun getPathFromDocumentsContract(context: Context, uri: Uri): String? {
        return try {
            val docId = DocumentsContract.getDocumentId(uri)
            // For docId "image:42", "42" is appended to the external images content Uri, and that
            // MediaStore row is resolved through getPathFromMediaStore.
            if (docId.startsWith("image:")) {
                val mediaUri =
                    android.net.Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        docId.split(":")[1]
                    )
                getPathFromMediaStore(context, mediaUri)
            } else if (docId.startsWith("raw:")) {
                // For "raw:/storage/emulated/0/Download/a.jpg" this returns
                // "/storage/emulated/0/Download/a.jpg". Only the text between the first and second
                // colon is kept, and it is returned without an existence check.
                docId.split(":")[1]
            } else {
                // Any other prefix yields null, so the caller moves on to the next lookup.
                null
            }
        } catch (e: Exception) {
            AdLogger.logError("DocumentsContract获取路径失败: ", e.message, TAG)
            null
        }
    }

    /**
     * 从FileProvider获取文件路径
     */
    private fun getPathFromFileProvider(context: Context, uri: Uri): String? {
        return try {
            val paths: List<String> = uri.pathSegments
            if (paths.isNotEmpty()) {
                val fileName = paths.last().toString()
                val possiblePaths = listOf(
                    "/${paths.joinToString("/")}",
                    "${context.getExternalFilesDir(null)?.absolutePath}/$fileName",
                    "${context.filesDir.absolutePath}/$fileName"
                )

                // The candidates are tried in list order, and the first one that exists wins.
                for (path in possiblePaths) {
                    if (File(path).exists()) {
                        return path
                    }
                }
            }
            null
        } catch (e: Exception) {
            AdLogger.logError("FileProvider获取路径失败: ", e.message, TAG)
            null
        }
    }

    /**
     * 从ContentUri获取可用的文件路径
     */
    fun getUnifiedImagePath(context: Context, uri: Uri): String? {
        return try {
            // 直接调用 getFilePathFromUri，它已经包含了完整的逻辑
            val path = getFilePathFromUri(context, uri)
            // The existence check is repeated because the "raw:" branch can return a path that was
            // never checked.
            if (path != null && File(path).exists()) {
                LogUtils.d(TAG, "成功获取文件路径: $path")
                return path
            }
            
            // 如果无法直接获取路径，尝试复制到私有目录
            LogUtils.d(TAG, "无法直接获取路径，尝试复制到私有目录")
            // Each fallback writes a new file with a timestamp and a random UUID in its name, so
            // repeated calls for the same Uri leave separate copies.
            val localPath = copyImageToPrivateDir(context, uri)
            if (localPath != null) {
                LogUtils.d(TAG, "复制成功，返回路径: $localPath")
                return localPath
            }
            
            // 所有方法都失败，返回null
            LogUtils.e(TAG, "所有方法都失败，无法获取图片路径")
            null
        } catch (e: Exception) {
            LogUtils.e(TAG, "获取统一图片路径失败: ${e.message}")
            null
        }
    }

    /**
     * 将ContentUri图片复制到应用私有目录
     */
    fun copyImageToPrivateDir(context: Context, uri: Uri, subDir: String = "Photos"): String? {
        return try {
            LogUtils.d(TAG, "=== 开始复制图片到私有目录 ===")
            LogUtils.d(TAG, "URI: $uri")
            
            // 获取输入流
            val inputStream = context.contentResolver.openInputStream(uri)
            // A resolver that gives no stream ends the copy before any file or directory is
            // created.
            if (inputStream == null) {
                LogUtils.e(TAG, "无法打开输入流")
                return null
            }

            // 生成文件名
            val fileName = "IMG_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(
                Date()
            )}_${UUID.randomUUID()}.jpg"

            // 创建目标文件
            val file = context.getExternalFilesDir(subDir)
            // getExternalFilesDir returns null when external storage is not available. The stream
            // is closed by hand here because the use block below has not taken ownership of it
            // yet.
            if (file == null) {
                LogUtils.e(TAG, "无法获取私有目录")
                inputStream.close()
                return null
            }
            
            // The mkdirs result is only logged. If the directory is still missing,
            // FileOutputStream throws and the catch returns null.
            if (!file.exists()) {
                val created = file.mkdirs()
                LogUtils.d(TAG, "创建目录: $created, 路径: ${file.absolutePath}")
            }
            
            // The name looks like IMG_<yyyyMMdd_HHmmss>_<uuid>.jpg and always ends in .jpg,
            // whatever the source format is.
            val newFile = File(file, fileName)
            LogUtils.d(TAG, "目标文件路径: ${newFile.absolutePath}")

            // 复制文件
            inputStream.use { input ->
                FileOutputStream(newFile).use { output ->
                    val bytes = input.copyTo(output)
                    // copyTo returns the number of bytes copied as a Long. Both streams are closed
                    // by the nested use blocks, even when the copy throws.
                    LogUtils.d(TAG, "复制了 $bytes 字节")
                }
            }

            // 验证文件是否存在
            if (newFile.exists()) {
                LogUtils.d(TAG, "图片复制成功: ${newFile.absolutePath}")
                LogUtils.d(TAG, "文件大小: ${newFile.length()} bytes")
                newFile.absolutePath
            } else {
                LogUtils.e(TAG, "文件复制后不存在")
                null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "复制图片失败: ${e.message}")
            // Any IO or permission exception from opening, creating or copying ends here as null.
            e.printStackTrace()
            null
        } finally {
            LogUtils.d(TAG, "=== 复制图片到私有目录结束 ===")
        }
    }

    /**
     * 规范化图片路径（兼容传统视图）
     */
    fun normalizeImagePath(path: String?): String? {
        // A string of only spaces passes this check; after trimming it comes out of the method as
        // an empty string.
        if (path == null || path.isEmpty()) return null
        return try {
            LogUtils.d(TAG, "规范化路径输入: $path")
            
            // 先URL解码，处理 %3A 等编码字符
            var decodedPath: String
            try {
                // URLDecoder also turns "+" into a space, so "a+b.jpg" becomes "a b.jpg". A
                // malformed "%" sequence throws, and the trimmed raw text is used instead.
                decodedPath = java.net.URLDecoder.decode(path.trim(), "UTF-8")
                if (decodedPath != path) {
                    LogUtils.d(TAG, "URL解码后: $decodedPath")
                }
            } catch (e: Exception) {
                // 如果解码失败，使用原始路径
                decodedPath = path.trim()
                LogUtils.w(TAG, "URL解码失败，使用原始值: ${e.message}")
            }
            
            // 处理错误的 /file: 前缀格式（可能已经被解码）
            if (decodedPath.startsWith("/file:")) {
                // Example: "/file:/storage/emulated/0/a.jpg" becomes "/storage/emulated/0/a.jpg".
                decodedPath = decodedPath.removePrefix("/file:")
                LogUtils.d(TAG, "移除错误的 /file: 前缀: $decodedPath")
            }
            
            // 处理 file:///file: 格式
            if (decodedPath.contains("file:///file:")) {
                decodedPath = decodedPath.replace("file:///file:", "")
                LogUtils.d(TAG, "处理嵌套 file:///file: 格式: $decodedPath")
            }
            
            // 处理 file:///file%3A 格式
            if (decodedPath.contains("file:///file%3A")) {
                // Decoding has already turned %3A into ":", so this matches only text that still
                // holds %3A, for example when decoding failed or the input was encoded twice.
                decodedPath = decodedPath.replace("file:///file%3A", "")
                LogUtils.d(TAG, "处理嵌套 file:///file%3A 格式: $decodedPath")
            }
            
            // 移除路径中间的 /file: 标记
            if (decodedPath.contains("/file:")) {
                // Every occurrence is removed, not just the first, so "/storage/x/file:/y" becomes
                // "/storage/x/y".
                decodedPath = decodedPath.replace("/file:", "")
                LogUtils.d(TAG, "移除路径中间的 /file: : $decodedPath")
            }
            
            // 处理 file:// URI 格式
            if (decodedPath.startsWith("file://")) {
                try {
                    val uri = Uri.parse(decodedPath)
                    val filePath = uri.path
                    if (filePath != null) {
                        // 再次清理可能残留的 /file: 标记
                        val cleanPath = if (filePath.contains("/file:")) {
                            filePath.replace("/file:", "")
                        } else {
                            filePath
                        }
                        LogUtils.d(TAG, "从file:// URI提取路径: $cleanPath")
                        return cleanPath
                    }
                } catch (e: Exception) {
                    LogUtils.w(TAG, "解析file:// URI失败: ${e.message}")
                }
            }
            
            // 如果已经是绝对路径格式
            if (decodedPath.startsWith("/")) {
                // 再次检查并清理可能残留的 /file: 标记
                var cleanPath = decodedPath
                if (cleanPath.contains("/file:")) {
                    cleanPath = cleanPath.replace("/file:", "")
                    LogUtils.d(TAG, "清理绝对路径中的 /file: : $cleanPath")
                }
                
                // A path under /storage or /data is accepted even if the file is missing.
                // "/sdcard/x.jpg" fails this test when missing, falls through, and still comes
                // back unchanged at the end.
                if (File(cleanPath).exists() || cleanPath.startsWith("/storage") || cleanPath.startsWith("/data")) {
                    LogUtils.d(TAG, "直接路径格式: $cleanPath")
                    return cleanPath
                }
            }
            
            // 尝试解析为 URI（可能是 content:// 或其他）
            try {
                val uri = Uri.parse(decodedPath)
                if (uri.scheme == "file") {
                    val filePath = uri.path
                    if (filePath != null) {
                        // 再次清理可能残留的 /file: 标记
                        var cleanPath = filePath
                        if (cleanPath.contains("/file:")) {
                            cleanPath = cleanPath.replace("/file:", "")
                        }
                        LogUtils.d(TAG, "URI解析为file路径: $cleanPath")
                        return cleanPath
                    }
                }
            } catch (e: Exception) {
                LogUtils.w(TAG, "URI解析失败: ${e.message}")
            }
            
            // 最后尝试：再次清理可能残留的 /file: 标记
            var finalPath = decodedPath
            if (finalPath.contains("/file:")) {
                finalPath = finalPath.replace("/file:", "")
                LogUtils.d(TAG, "最后清理 /file: : $finalPath")
                if (finalPath.startsWith("/") && (finalPath.startsWith("/storage") || finalPath.startsWith("/data"))) {
                    return finalPath
                }
            }
            
            LogUtils.d(TAG, "规范化后的路径: $finalPath")
            // Whatever the earlier steps did not return comes back as the decoded, trimmed string,
            // content Uris included.
            finalPath
        } catch (e: Exception) {
            LogUtils.e(TAG, "规范化路径失败: ${e.message}")
            // On an unexpected exception the caller gets the original input, untrimmed, instead of
            // null.
            path
        }
    }
}
