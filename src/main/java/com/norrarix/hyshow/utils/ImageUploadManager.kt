package com.norrarix.hyshow.utils

import android.content.Context
import android.net.Uri
import com.norrarix.hyshow.network.ApiService
import com.norrarix.hyshow.network.RetrofitManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Uploads a picked or taken image to the server's file store; the answer (a JSON text holding the
 * image's URL) goes to the callback as it stands.
 */
object ImageUploadManager {
    private const val TAG = "ImageUploadManager"

    interface UploadCallback {
        fun onSuccess(response: String)
        fun onFailure(error: String)
        fun onProgress(progress: Int)
    }

    fun uploadImage(context: Context, imageUri: Uri, storageType: String, callback: UploadCallback) {
        // The whole image is read into memory. A null stream or a read error reports failure and
        // sends no request.
        val bytes = try {
            context.contentResolver.openInputStream(imageUri)?.use { it.readBytes() }
        } catch (e: Exception) {
            LogUtils.e(TAG, "读取图片失败: ${e.message}")
            null
        } ?: return callback.onFailure("无法读取图片")
        callback.onProgress(0)
        // The name is the last path part only if it contains a dot. "photo.png" is kept, while a
        // content URI ending in "1234" becomes "image.jpg".
        val name = imageUri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.contains('.') } ?: "image.jpg"
        val part = MultipartBody.Part.createFormData("file", name, bytes.toRequestBody("image/*".toMediaTypeOrNull()))
        RetrofitManager.getInstance().createService(ApiService::class.java).uploadFile(storageType, part)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // string() consumes the body, so it is read once here. A non-2xx code or
                    // missing body reports the HTTP code.
                    val body = response.body()?.string()
                    if (response.isSuccessful && body != null) {
                        // Progress is reported only as 0 and 100, with no steps in between.
                        callback.onProgress(100)
                        callback.onSuccess(body)
                    } else {
                        callback.onFailure("上传失败: ${response.code()}")
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    callback.onFailure("上传失败: ${t.message}")
                }
            })
    }
}
