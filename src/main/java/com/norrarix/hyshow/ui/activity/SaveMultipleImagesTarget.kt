package com.norrarix.hyshow.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import java.util.Collections
import java.util.WeakHashMap
import kotlin.jvm.internal.Ref

/**
 * One instance per image in a batch save; all instances share savedCount so the last callback to
 * finish, success or failure, reports and re-enables the save button.
 */
class SaveMultipleImagesTarget(
    private val activity: CreationResultActivity,
    private val index: Int,
    private val savedCount: Ref.IntRef,
    private val totalCount: Int,
    private val imageUrl: String
) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val result = activity.saveBitmapToGallery(resource, "HyShow_${System.currentTimeMillis()}_${index + 1}.jpg")
        // Counted whether or not the gallery write succeeded, so the batch always reaches
        // totalCount.
        savedCount.element++
        if (!result) failedBatches.add(savedCount)
        if (savedCount.element == totalCount) {
            // Any failed load or write in the batch, tracked per shared counter, selects the
            // partial-failure message.
            if (!failedBatches.remove(savedCount)) {
                ToastUtil.show(activity, "已保存${totalCount}张图片到相册")
            } else {
                ToastUtil.show(activity, "保存完成，部分图片可能保存失败")
            }
            activity.enableSaveButton()
        }
    }

    /**
     * A failed load still counts toward totalCount, otherwise the save button would never be
     * re-enabled.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        LogUtils.e("CreationResultActivity", "图片加载失败: $imageUrl")
        failedBatches.add(savedCount)
        savedCount.element++
        if (savedCount.element == totalCount) {
            failedBatches.remove(savedCount)
            ToastUtil.show(activity, "保存完成，部分图片可能保存失败")
            activity.enableSaveButton()
        }
    }

    private companion object {
        /** Shared counters of batches with at least one failed image; weak so abandoned batches drop out. */
        val failedBatches: MutableSet<Ref.IntRef> =
            Collections.newSetFromMap(WeakHashMap<Ref.IntRef, Boolean>())
    }
}
