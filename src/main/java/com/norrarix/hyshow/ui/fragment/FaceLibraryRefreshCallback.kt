/*
 * Checks a newly loaded face list against the ids the fragment kept from the last load. Only when
 * they differ does it store the new ids and schedule refreshCurrentPageFaceLibrary 300 ms later on
 * the view pager. If binding or viewPager is null, nothing is scheduled.
 */
package com.norrarix.hyshow.ui.fragment

import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.utils.FaceLibraryManager
import com.norrarix.hyshow.utils.LogUtils

/**
 * 人脸库刷新回调
 */
class FaceLibraryRefreshCallback(private val fragment: VideoCFragment) :
    FaceLibraryManager.FaceListCallback {

    override fun onSuccess(faceList: List<SzkjUserImgRespAPPVO>) {
        // Null ids become 0L. The check is ordered list equality, so the same ids in a different
        // order count as a change.
        val currentIds = faceList.map { it.id ?: 0L }
        LogUtils.d("VideoCFragment", "checkAndRefreshFaceLibrary: 人脸库刷新成功")
        LogUtils.d("VideoCFragment", "checkAndRefreshFaceLibrary: 旧IDs=${fragment.lastFaceIdList}")
        LogUtils.d("VideoCFragment", "checkAndRefreshFaceLibrary: 新IDs=${currentIds}")
        if (fragment.lastFaceIdList != currentIds) {
            LogUtils.d("VideoCFragment", "checkAndRefreshFaceLibrary: 人脸库有变化，刷新当前页面的视频人脸库")
            // This is stored before the delayed refresh runs, so an identical result that arrives
            // within those 300 ms is treated as unchanged.
            fragment.lastFaceIdList = currentIds
            // 人脸库发生变化，只刷新当前页面的视频人脸库
            fragment.binding?.viewPager?.postDelayed(
                { refreshCurrentPage(fragment) },
                300
            )
        } else {
            LogUtils.d("VideoCFragment", "checkAndRefreshFaceLibrary: 人脸库无变化")
        }
    }

    /**
     * lastFaceIdList is left alone, so the next successful load is compared with the last
     * successful list.
     */
    override fun onError(errorMsg: String) {
        AdLogger.logError(
            errorMsg,
            "errorMsg",
            "checkAndRefreshFaceLibrary: 人脸库刷新失败: ",
            errorMsg,
            "VideoCFragment"
        )
    }

    companion object {
       fun refreshCurrentPage(fragment: VideoCFragment) {
           // 人脸库发生变化，只刷新当前页面的视频人脸库
           fragment.refreshCurrentPageFaceLibrary()
       }
    }

}
