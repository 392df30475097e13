/*
 * Runs after a face is deleted. It records the tracking event, drops that face from the fragment's
 * faceList and leaves delete mode. It then redraws the gallery and fetches the face list again.
 */
package com.norrarix.hyshow.ui.fragment

import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.UmengEventTracker

/**
 * 删除人脸成功后的回调（handleFaceDelete 使用）
 *
 * 行为：从本地 faceList 中移除对应 id 的人脸 → 关闭删除模式 → 刷新人脸画廊 UI 并重新拉取人脸列表。
 */
internal class FaceDeleteAction(
    private val faceId: Long?,
    private val fragment: MineFragment
) : () -> Unit {

    override fun invoke() {
        LogUtils.d("MineFragment", "删除人脸成功: $faceId")

        // 埋点：处理流程-人脸删除
        UmengEventTracker.trackProcessClick(fragment.requireContext(), "face_del")

        // faceList is copied and then replaced as a whole. If no face matches faceId, indexOfFirst
        // gives -1 and faceList is left unchanged.
        val mutableList = fragment.faceList.toMutableList()
        val index = mutableList.indexOfFirst { it.id == faceId }
        if (index != -1) {
            mutableList.removeAt(index)
            fragment.faceList = mutableList
            LogUtils.d("MineFragment", "从本地列表中移除人脸，剩余数量: ${fragment.faceList.size}")
        }

        // 关闭删除模式
        fragment.binding!!.faceGallery.setDeleteMode(false)
        LogUtils.d("MineFragment", "删除成功后退出删除模式")

        fragment.updateFaceGallery()
        fragment.refreshFaceList()
    }
}
