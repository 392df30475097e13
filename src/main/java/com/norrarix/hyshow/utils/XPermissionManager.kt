package com.norrarix.hyshow.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's permission requests (camera, photos, location) through XXPermissions, and the camera
 * and gallery intents that follow them.
 */
class XPermissionManager {

    companion object {
        private const val TAG = "XPermissionManager"
        /**
         * Must equal a provider authority the app declares; otherwise getUriForFile throws
         * IllegalArgumentException.
         */
        private const val FILE_PROVIDER = "com.miberen.mmps.fileprovider"
        private val instance = XPermissionManager()

        @JvmStatic
        fun getInstance(): XPermissionManager = instance

        fun isHarmonyOS(): Boolean = SystemDetectionUtils.isHarmonyOS()

        fun isHarmonyOS2(): Boolean = SystemDetectionUtils.isHarmonyOS2()
    }

    /**
     * From Android 13 (API 33), reading pictures needs READ_MEDIA_IMAGES; below that,
     * READ_EXTERNAL_STORAGE.
     */
    private fun storagePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Permission.READ_MEDIA_IMAGES)
        else arrayOf(Permission.READ_EXTERNAL_STORAGE)

    fun hasCameraPermission(context: Context): Boolean = XXPermissions.isGranted(context, Permission.CAMERA)

    fun hasStoragePermission(context: Context): Boolean = XXPermissions.isGranted(context, *storagePermissions())

    fun hasLocationPermission(context: Context): Boolean =
        XXPermissions.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun requestCameraPermission(activity: Activity, callback: OnPermissionCallback) {
        XXPermissions.with(activity).permission(Permission.CAMERA).request(callback)
    }

    fun requestStoragePermission(activity: Activity, callback: OnPermissionCallback) {
        XXPermissions.with(activity).permission(*storagePermissions()).request(callback)
    }

    fun requestLocationPermission(activity: Activity, callback: OnPermissionCallback) {
        XXPermissions.with(activity)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .request(callback)
    }

    /** A new, empty JPEG file in the app's pictures folder for the camera to write. */
    fun createImageFile(context: Context): File? = try {
        // The app's own external folder needs no storage permission. It falls back to the cache
        // folder when external storage is unavailable (null).
        val dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES) ?: context.cacheDir
        // Locale.US keeps the stamp in ASCII digits on any device locale. createTempFile adds a
        // unique suffix, so two shots in one second do not collide.
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        File.createTempFile("IMG_${stamp}_", ".jpg", dir)
    } catch (e: Exception) {
        // Any failure, such as a full or missing folder, is logged and gives null.
        LogUtils.e(TAG, "创建图片文件失败: ${e.message}")
        null
    }

    /** The camera intent writing its photo into the file. */
    fun openCamera(activity: Activity, file: File): Intent {
        val uri = FileProvider.getUriForFile(activity, FILE_PROVIDER, file)
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    /** The gallery intent picking one image. */
    fun openGallery(activity: Activity): Intent =
        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*")

    /** A file path for the picked image: the file itself, or the media store's path of it. */
    fun getImagePath(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        return try {
            // Null when the query gives no cursor or an empty one; the cursor is closed either
            // way.
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "获取图片路径失败: ${e.message}")
            null
        }
    }
}
