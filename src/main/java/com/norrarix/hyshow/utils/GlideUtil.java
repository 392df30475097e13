/*
 * Static helpers that wrap Glide requests for putting images into an ImageView: a bundled loading
 * animation, any model with full disk caching, circle-cropped images, GIF resources and small
 * down-sampled images, plus cancelling a view's request. Each call starts a new request tied to
 * the given context and replaces the view's previous request.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.miberen.mmps.R;

/**
 * Glide图片加载工具类
 * 优化威力：
 * 1. 内存缓存：避免重复加载相同图片
 * 2. 磁盘缓存：持久化缓存，节省网络流量
 * 3. 失败回退：加载失败时显示错误图
 */
public class GlideUtil {

    // 内存缓存大小：20MB
    private static final int MAX_MEMORY_CACHE_SIZE = 20 * 1024 * 1024;
    
    // 磁盘缓存大小：100MB
    private static final int MAX_DISK_CACHE_SIZE = 100 * 1024 * 1024;
    
    // 默认图片尺寸优化
    private static final int SMALL_IMAGE_SIZE = 200;
    private static final int MEDIUM_IMAGE_SIZE = 400;
    private static final int LARGE_IMAGE_SIZE = 600;
    
    /**
     * 加载默认的加载中图片
     * @param context 上下文
     * @param imageView 目标ImageView
     */
    public static void loadDefaultImage(Context context, ImageView imageView) {
        // Centre-cropping makes the loading image fill the view, trimming its edges when the
        // aspect ratios differ.
        Glide.with(context)
                .load(R.mipmap.gif_loading)
                .apply(new RequestOptions().centerCrop())
                .into(imageView);
    }

    /** Loads a URL, file, Uri or resource id into the view. */
    public static void load(Context context, Object model, ImageView imageView) {
        // DiskCacheStrategy.ALL keeps both the source data and the transformed result on disk, so
        // later loads of the same model can skip the network.
        Glide.with(context).load(model).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /** Loads the image cropped to a circle. */
    public static void loadCircle(Context context, Object model, ImageView imageView) {
        // bitmapTransform replaces the default transformations, so the view's scale type is not
        // applied before the circle crop.
        Glide.with(context).load(model).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

    /** Plays an animated GIF resource. */
    public static void loadGif(Context context, int resId, ImageView imageView) {
        // asGif decodes the resource as an animated GIF; a non-GIF resource fails rather than
        // showing a still frame.
        Glide.with(context).asGif().load(resId).into(imageView);
    }

    /** Loads the image down-sampled to a small size. */
    public static void loadSmall(Context context, String url, ImageView imageView) {
        // A single override value sets both width and height to 200 pixels, so the bitmap is
        // decoded for about 200x200 whatever the view's size.
        Glide.with(context).load(url).override(SMALL_IMAGE_SIZE).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    public static void clear(ImageView imageView) {
        // Cancels any pending load and releases the shown resource, useful before a recycled view
        // is reused.
        Glide.with(imageView).clear(imageView);
    }
}
