/*
 * Builds RoundedImageView instances in code as usage samples. The class holds no state, and each
 * helper only creates or updates views without adding them to any parent.
 */
package com.norrarix.hyshow.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.miberen.mmps.R

/**
 * RoundedImageView使用示例
 * 
 * 这个文件展示如何在代码中使用RoundedImageView控件来创建圆角图片
 */
class RoundedImageViewExample {

    companion object {
        /**
         * 在代码中创建RoundedImageView并设置圆角12dp
         * 
         * @param context Android上下文
         * @return 配置好的RoundedImageView实例
         */
        fun createRoundedImageView(context: Context): RoundedImageView {
            // The layout params are FrameLayout ones, meant for a FrameLayout parent; width fills
            // the parent and height follows the content.
            return RoundedImageView(context).apply {
                // 设置布局参数
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                
                // 设置12dp的统一圆角
                setCornerRadiusDp(12f)
                
                // 设置图片资源
                setImageResource(R.mipmap.avatar)
                
                // 设置ScaleType为CENTER_CROP以保持宽高比
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }

        /**
         * 创建不同圆角样式的RoundedImageView
         * 
         * @param context Android上下文
         * @return 演示不同圆角效果的RoundedImageView列表
         */
        fun createDifferentStyles(context: Context): List<RoundedImageView> {
            // Returns five views in a fixed order with only their corner radii set. The first
            // three get the values 4, 12 and 20 through setCornerRadiusDp. The last two get 12 on
            // either the first two or the last two setCornerRadius arguments. None gets an image,
            // layout params or scale type.
            return listOf(
                // 小圆角
                RoundedImageView(context).apply {
                    setCornerRadiusDp(4f)
                },
                
                // 中等圆角
                RoundedImageView(context).apply {
                    setCornerRadiusDp(12f)
                },
                
                // 大圆角
                RoundedImageView(context).apply {
                    setCornerRadiusDp(20f)
                },
                
                // 顶部圆角
                RoundedImageView(context).apply {
                    setCornerRadius(12f, 12f, 0f, 0f)
                },
                
                // 底部圆角
                RoundedImageView(context).apply {
                    setCornerRadius(0f, 0f, 12f, 12f)
                }
            )
        }

        /**
         * 更新现有RoundedImageView的圆角大小
         * 
         * @param imageView 现有的RoundedImageView
         * @param cornerRadiusDp 新的圆角大小（dp）
         */
        fun updateCornerRadius(imageView: RoundedImageView, cornerRadiusDp: Float) {
            // Passes the value through unchanged to the given view.
            imageView.setCornerRadiusDp(cornerRadiusDp)
        }
    }
}
