/*
 * Handles the reply to a remove-favorite request, the counterpart of the add callback. On success
 * it sets templateDetail.select to 0 if a detail is loaded. On failure it redraws ivFavorite from
 * isCurrentlyFavorite, the state captured before the request.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.utils.LogUtils

/**
 * 取消收藏回调
 */
class FavoriteRemoveCallback(private val activity: TemplateDetailActivity, val isCurrentlyFavorite: Boolean) :
    BaseRepository.OnResponseListener<Int> {
    override fun onSuccess(code: Int) {
        LogUtils.d("TemplateDetailActivity", "取消收藏成功: $code")
        // 更新事务模型对象

        activity.templateDetail?.apply {
            select = 0
        }
    }

    override fun onError(code: Int, errorMsg: String) {
        LogUtils.e("TemplateDetailActivity", "取消收藏失败: $errorMsg")
        // 恢复原来的状态
        activity.updateFavoriteIcon(activity.binding.ivFavorite, isCurrentlyFavorite)
    }
}
