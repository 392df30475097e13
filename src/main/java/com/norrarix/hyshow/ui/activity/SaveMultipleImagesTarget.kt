/*
 * Saves one image of a multi-image batch to the gallery. All targets in the batch share a count of
 * finished images and a failure flag. Each target adds one to the count whether it saves or fails.
 * The target that brings the count to totalCount shows the summary toast and turns the save button
 * back on.
 */
package com.norrarix.hyshow.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import kotlin.jvm.internal.Ref

/**
 * savedCount and failed are mutable boxes shared by every target in the batch, and totalCount must
 * match the number of targets created. If fewer callbacks arrive, the count never reaches
 * totalCount and the save button stays disabled.
 */
class SaveMultipleImagesTarget(
    private val activity: CreationResultActivity,
    private val index: Int,
    private val savedCount: Ref.IntRef,
    private val totalCount: Int,
    private val imageUrl: String,
    private val failed: Ref.BooleanRef
) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // index + 1 gives 1-based file suffixes, so index 0 is saved with a name ending in _1.jpg.
        val result = activity.saveBitmapToGallery(resource, "HyShow_${System.currentTimeMillis()}_${index + 1}.jpg")
        savedCount.element++
        if (!result) failed.element = true
        // Example with totalCount 3: a save (1), a load failure (2, failed set) and a save (3).
        // The third target reaches 3 and sees failed, so it shows the partial-failure toast.
        if (savedCount.element == totalCount) {
            // Any failed load or write in the batch, shared through failed, selects the
            // partial-failure message.
            if (!failed.element) {
                ToastUtil.show(activity, "已保存${totalCount}张图片到相册")
            } else {
                ToastUtil.show(activity, "保存完成，部分图片可能保存失败")
            }
            activity.enableSaveButton()
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        LogUtils.e("CreationResultActivity", "图片加载失败: $imageUrl")
        failed.element = true
        // A load failure still counts as finished, so the batch can complete. Because failed was
        // just set, only the partial-failure toast is possible here.
        savedCount.element++
        if (savedCount.element == totalCount) {
            ToastUtil.show(activity, "保存完成，部分图片可能保存失败")
            activity.enableSaveButton()
        }
    }
}
