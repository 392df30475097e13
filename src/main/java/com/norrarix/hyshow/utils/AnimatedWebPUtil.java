package com.norrarix.hyshow.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.miberen.mmps.R;

/**
 * 动态WebP图片加载工具类
 * 支持动态WebP图片的显示和加载
 */
public class AnimatedWebPUtil {

    /**
     * 加载动态WebP图片
     * @param context 上下文
     * @param url 图片URL
     * @param imageView 目标ImageView
     */
    public static void loadAnimatedWebP(Context context, String url, ImageView imageView) {
        // The default avatar covers both the loading state and failure. RESOURCE caching stores
        // the decoded result rather than the source bytes.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_avatar_default) // 加载中显示默认头像
                        .error(R.drawable.ic_avatar_default) // 加载失败时显示默认头像
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)) // 缓存解码后的资源
                .into(imageView);
    }

    /**
     * 智能加载图片（地址为空时显示默认头像）
     * @param context 上下文
     * @param url 图片URL
     * @param imageView 目标ImageView
     */
    public static void loadSmart(Context context, String url, ImageView imageView) {
        // A null or empty url never reaches Glide and the default avatar is set directly.
        // Non-empty urls go through GlideUtil, not the options used in loadAnimatedWebP.
        if (url != null && !url.isEmpty()) {
            GlideUtil.load(context, url, imageView);
        } else {
            imageView.setImageResource(R.drawable.ic_avatar_default);
        }
    }

    /**
     * 检测是否为动态图片
     * 可以通过URL后缀或其他方式判断
     * @param url 图片URL
     * @return 是否为动态图片
     */
    public static boolean isAnimatedImage(String url) {
        if (url == null) {
            return false;
        }

        // Matching ignores case and is loose: any url containing "animated" or "dynamic" anywhere
        // counts. A url like a.gif?x=1 is not matched by the suffix checks.
        String lowerUrl = url.toLowerCase();
        // 支持的动态图片格式：WebP、GIF
        return lowerUrl.endsWith(".webp") ||
               lowerUrl.endsWith(".gif") ||
               lowerUrl.contains("animated") ||
               lowerUrl.contains("dynamic");
    }



    /**
     * 预加载动态WebP图片
     * @param context 上下文
     * @param url 图片URL
     */
    public static void preloadAnimatedWebP(Context context, String url) {
        // asGif() decodes the content as a GIF. This only warms the cache and displays nothing.
        Glide.with(context)
                .asGif()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .preload();
    }
}
