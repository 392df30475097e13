/*
 * Keeps one shared manager that sends requests to add, delete and update user face images to a
 * PublicRepository, and turns each repository listener result into a simpler UserImgCallback. Each
 * core method logs the request, calls the repository and, on error, passes only the message to the
 * caller, dropping the numeric code. Two convenience methods add UI on top. deleteFaceWithConfirm
 * asks for confirmation before deleting. operateUserImgWithToast dispatches on an integer
 * operation type, checks the arguments that type needs and shows toasts for delete and update.
 * Apart from the repository created with the singleton, nothing is stored between calls.
 */
package com.norrarix.hyshow.utils

import android.app.AlertDialog
import android.content.Context
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.repository.PublicRepository

class UserImgManager private constructor() {
    
    companion object {
        private const val TAG = "UserImgManager"
        
        @Volatile
        private var instance: UserImgManager? = null
        
        /**
         * Double-checked locking: the unlocked read of the volatile field skips the lock once the
         * instance exists. The second check inside synchronized stops two threads that both saw
         * null from each creating an instance.
         */
        fun getInstance(): UserImgManager {
            return instance ?: synchronized(this) {
                instance ?: UserImgManager().also { instance = it }
            }
        }
    }
    
    /**
     * A single repository serves every call made through this singleton.
     */
    private val publicRepository = PublicRepository()
    
    /**
     * 人脸操作回调接口
     */
    interface UserImgCallback {
        fun onSuccess()
        // Receives only the repository's error text; callers cannot tell error codes apart.
        fun onError(errorMsg: String)
    }
    
    /**
     * 核心方法：添加人脸
     */
    fun addUserImg(oldUrl: String, url: String, callback: UserImgCallback) {
        LogUtils.d(TAG, "添加人脸: oldUrl=$oldUrl, url=$url")
        
        publicRepository.addUserImg(oldUrl, url, object : BaseRepository.OnResponseListener<Boolean> {
            // The Boolean payload is not inspected: any repository success, whatever its value, is
            // forwarded as onSuccess.
            override fun onSuccess(data: Boolean) {
                LogUtils.d(TAG, "添加人脸成功")
                callback.onSuccess()
            }
            
            override fun onError(code: Int, errorMsg: String) {
                LogUtils.e(TAG, "添加人脸失败: $errorMsg")
                callback.onError(errorMsg)
            }
        })
    }
    
    /**
     * 核心方法：删除人脸
     */
    fun deleteUserImg(id: Long, callback: UserImgCallback) {
        LogUtils.d(TAG, "删除人脸: id=$id")
        
        // Deletion is keyed by id, while add and update are keyed by the old and new URL pair.
        publicRepository.deleteUserImg(id, object : BaseRepository.OnResponseListener<Boolean> {
            override fun onSuccess(data: Boolean) {
                LogUtils.d(TAG, "删除人脸成功")
                callback.onSuccess()
            }
            
            override fun onError(code: Int, errorMsg: String) {
                LogUtils.e(TAG, "删除人脸失败: $errorMsg")
                callback.onError(errorMsg)
            }
        })
    }
    
    /**
     * 核心方法：更新人脸
     */
    fun updateUserImg(oldUrl: String, url: String, callback: UserImgCallback) {
        LogUtils.d(TAG, "更新人脸: oldUrl=$oldUrl, url=$url")
        
        publicRepository.updateUserImg(oldUrl, url, object : BaseRepository.OnResponseListener<Boolean> {
            override fun onSuccess(data: Boolean) {
                LogUtils.d(TAG, "更新人脸成功")
                callback.onSuccess()
            }
            
            override fun onError(code: Int, errorMsg: String) {
                LogUtils.e(TAG, "更新人脸失败: $errorMsg")
                callback.onError(errorMsg)
            }
        })
    }
    
    
    /**
     * 操作类型常量
     */
    object OperationType {
        /**
         * These are the only values operateUserImgWithToast handles. Any other integer matches no
         * branch, so nothing is sent, shown or called back.
         */
        const val ADD = 1
        const val DELETE = 2
        const val UPDATE = 3
    }
    
    /**
     * 带确认的删除人脸方法
     * @param context 上下文
     * @param id 人脸ID
     * @param onSuccess 删除完成后的刷新回调
     */
    fun deleteFaceWithConfirm(context: Context, id: Long, onSuccess: (() -> Unit)? = null) {
        // The request is sent only when the positive button is tapped. Cancel dismisses the dialog
        // without calling anything. The context hosts both the dialog and the later toasts.
        AlertDialog.Builder(context)
            .setTitle("删除人脸")
            .setMessage("确定要删除这张人脸吗？删除后无法恢复。")
            .setPositiveButton("删除") { _, _ ->
                deleteUserImg(id, object : UserImgCallback {
                    override fun onSuccess() {
                        ToastUtil.show(context, "人脸删除成功")
                        // The refresh lambda runs only after a successful delete. On failure only
                        // the error toast appears.
                        onSuccess?.invoke()
                    }

                    override fun onError(errorMsg: String) {
                        ToastUtil.show(context, "删除失败: $errorMsg")
                    }
                })
            }
            .setNegativeButton("取消", null)
            .create()
            .show()
    }

    /**
     * 便捷方法：执行操作并自动显示Toast
     */
    fun operateUserImgWithToast(
        context: Context,
        operationType: Int,
        id: Long? = null,
        oldUrl: String? = null,
        url: String? = null,
        callback: UserImgCallback? = null
    ) {
        // Each branch checks its own required arguments. A missing argument reports the
        // parameter-error message without contacting the repository.
        when (operationType) {
            OperationType.ADD -> {
                // Unlike the other branches, ADD shows no toast for success, failure or missing
                // arguments; results reach the caller only through callback.
                if (oldUrl != null && url != null) {
                    addUserImg(oldUrl, url, object : UserImgCallback {
                        override fun onSuccess() {
                            callback?.onSuccess()
                        }
                        
                        override fun onError(errorMsg: String) {
                            callback?.onError(errorMsg)
                        }
                    })
                } else {
                    // With a null callback, a missing-argument ADD call has no visible effect at
                    // all.
                    callback?.onError("参数错误")
                }
            }
            
            OperationType.DELETE -> {
                if (id != null) {
                    deleteUserImg(id, object : UserImgCallback {
                        override fun onSuccess() {
                            ToastUtil.show(context, "人脸删除成功")
                            callback?.onSuccess()
                        }
                        
                        override fun onError(errorMsg: String) {
                            ToastUtil.show(context, "删除失败: $errorMsg")
                            callback?.onError(errorMsg)
                        }
                    })
                } else {
                    // The toast is shown even when callback is null, so the user still sees the
                    // parameter error.
                    ToastUtil.show(context, "参数错误")
                    callback?.onError("参数错误")
                }
            }
            
            OperationType.UPDATE -> {
                if (oldUrl != null && url != null) {
                    updateUserImg(oldUrl, url, object : UserImgCallback {
                        override fun onSuccess() {
                            ToastUtil.show(context, "人脸更新成功")
                            callback?.onSuccess()
                        }
                        
                        override fun onError(errorMsg: String) {
                            ToastUtil.show(context, "更新失败: $errorMsg")
                            callback?.onError(errorMsg)
                        }
                    })
                } else {
                    ToastUtil.show(context, "参数错误")
                    callback?.onError("参数错误")
                }
            }
        }
    }
}
