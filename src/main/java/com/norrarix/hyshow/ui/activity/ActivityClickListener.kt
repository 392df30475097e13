package com.norrarix.hyshow.ui.activity

import android.view.View

/**
 * 模板详情页点击分发: 2 返回, 3 收藏切换, 4 开始制作
 */
class ActivityClickListener(private val activity: TemplateDetailActivity, private val action: Int) : View.OnClickListener {
    /**
     * Action codes other than 2, 3 and 4 do nothing.
     */
    override fun onClick(v: View) {
        when (action) {
            2 -> activity.finish()
            3 -> {
                // Without loaded detail or an id the tap is ignored and the icon is left alone.
                val detail = activity.templateDetail ?: return
                val moduleId = detail.id ?: return
                // This is the state before the tap; the callbacks receive it so they can restore
                // the icon.
                val isFavorite = detail.isSelected
                // 先切换图标，请求失败时回调恢复原状态
                activity.updateFavoriteIcon(activity.binding.ivFavorite, !isFavorite)
                if (isFavorite) {
                    activity.publicRepository.removeFavorite(moduleId, FavoriteRemoveCallback(activity, isFavorite))
                } else {
                    activity.publicRepository.addFavorite(moduleId, FavoriteAddCallback(activity, isFavorite))
                }
            }
            4 -> activity.handleStartCreateClick()
        }
    }
}
