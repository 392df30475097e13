/*
 * Binds a mutable list of work records to RecyclerView rows, showing a title, an optional
 * in-progress bar and either one cover image or a grid of up to four images. onBindViewHolder
 * picks the layout from moduleType, and type 2 goes through setupMultiImageDisplay, which asks
 * getImageUrlsFromItem for a deduplicated URL list. addData appends to the list given to the
 * constructor and setData replaces its contents. Both lock on that list while changing it and then
 * notify the adapter. Row taps reach the optional onItemClick callback through handleItemClick.
 */
package com.norrarix.hyshow.ui.adapter

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.model.SzkjUserOpusRespAPPVO
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.google.android.material.imageview.ShapeableImageView
import com.miberen.mmps.R

/**
 * The constructor list is the backing store itself, so getItemCount, binding and both mutators all
 * use the same instance. If onItemClick is null, taps do nothing.
 */
class WorkAdapter(
    private val data: MutableList<SzkjUserOpusRespAPPVO>,
    private val onItemClick: ((SzkjUserOpusRespAPPVO) -> Unit)? = null
) : RecyclerView.Adapter<WorkAdapter.WorkViewHolder>() {

    /**
     * Caches each row's child views once, so binding does not search the view tree again.
     */
    class WorkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover: ImageView = itemView.findViewById(R.id.iv_cover)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val layoutMaking: View = itemView.findViewById(R.id.layout_making)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        val layoutMultiImages: View = itemView.findViewById(R.id.layout_multi_images)
        val ivImage1: ShapeableImageView = itemView.findViewById(R.id.iv_image_1)
        val ivImage2: ShapeableImageView = itemView.findViewById(R.id.iv_image_2)
        val ivImage3: ShapeableImageView = itemView.findViewById(R.id.iv_image_3)
        val ivImage4: ShapeableImageView = itemView.findViewById(R.id.iv_image_4)
        val ivLoading: ImageView = itemView.findViewById(R.id.ivLoading)
        val tvImageCount: TextView = itemView.findViewById(R.id.tv_image_count)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkViewHolder {
        // Passing false for attachToRoot lets RecyclerView attach the view itself, while parent
        // still supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_work_content, parent, false)
        return WorkViewHolder(view)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: WorkViewHolder, position: Int) {
        // 安全检查：确保position在有效范围内
        if (position < 0 || position >= data.size) {
            LogUtils.e("WorkAdapter", "onBindViewHolder: position超出范围，position=$position, data.size=${data.size}")
            return
        }

        val item = data[position]
        // A null name falls back to a fixed placeholder title.
        holder.tvTitle.text = item.name ?: "未命名作品"

        val ctx = holder.itemView.context

        // 统一：加载动画使用GIF
        GlideUtil.loadGif(ctx, R.mipmap.gif_loading, holder.ivLoading)

        // 制作中：显示固定进度
        val isProcessing = item.isProcessing
        // Both branches set layoutMaking visibility because holders are recycled. Without the else
        // branch, a row reused from a processing item would keep showing the bar.
        if (isProcessing) {
            holder.layoutMaking.visibility = View.VISIBLE
            holder.progressBar.progressDrawable =
                ctx.getDrawable(R.drawable.bg_progress_bar_work)
            holder.progressBar.isIndeterminate = false
            // The bar is determinate and is always set to 50, whatever the item's actual state.
            holder.progressBar.progress = 50
        } else {
            holder.layoutMaking.visibility = View.GONE
        }

        // 根据 moduleType 处理不同的显示模式
        when (item.moduleType) {
            1 -> {
                // 单张图片模式
                holder.ivCover.visibility = View.VISIBLE
                holder.layoutMultiImages.visibility = View.GONE
                // Hiding tvImageCount here matters because a recycled holder may still show a
                // count from a type-2 row.
                holder.tvImageCount.visibility = View.GONE
                // A null url becomes an empty string, so GlideUtil.load decides what an empty
                // source shows.
                GlideUtil.load(holder.ivCover.context, item.url ?: "", holder.ivCover)
            }

            2 -> {
                // 四张图片模式
                holder.ivCover.visibility = View.GONE
                holder.layoutMultiImages.visibility = View.VISIBLE
                setupMultiImageDisplay(holder, item)
            }

            else -> {
                // 默认单张图片模式
                holder.ivCover.visibility = View.VISIBLE
                // Any moduleType other than 1 or 2 is handled exactly like type 1.
                holder.layoutMultiImages.visibility = View.GONE
                holder.tvImageCount.visibility = View.GONE
                GlideUtil.load(holder.ivCover.context, item.url ?: "", holder.ivCover)
            }
        }

        // The listener captures this bind's item, so each rebind replaces it with the row's
        // current record.
        holder.itemView.setOnClickListener { handleItemClick(item) }
    }

    fun handleItemClick(item: SzkjUserOpusRespAPPVO) {
        onItemClick?.invoke(item)
    }

    /**
     * 从WorkItem中提取任意数量的图片URL
     * 逻辑：1. 检查isCollection确认是否为集合 2. 提取所有URL 3. 去重处理 4. 按顺序返回
     */
    private fun getImageUrlsFromItem(item: SzkjUserOpusRespAPPVO): List<String> {
        // Example: a collection whose module URLs are a, empty, b, a yields [a, b]. A
        // non-collection with url c yields [c], and an empty or null url yields an empty list.
        val images = mutableListOf<String>()

        // 步骤1：检查是否为集合
        val hasCollection = item.isCollection && item.moduleList?.isNotEmpty() == true

        // If isCollection is set but moduleList is null or empty, the main url is used instead of
        // returning nothing.
        if (hasCollection) {
            // 步骤2：提取集合中所有图片URL
            item.moduleList?.forEach { module ->
                if (!module.url.isNullOrEmpty()) {
                    images.add(module.url)
                }
            }
        } else {
            // 非集合：使用主URL作为单张图片
            if (!item.url.isNullOrEmpty()) {
                images.add(item.url)
            }
        }

        // 步骤3：去重处理
        return images.distinct()
    }

    private fun setupMultiImageDisplay(holder: WorkViewHolder, item: SzkjUserOpusRespAPPVO) {
        val imageUrls = getImageUrlsFromItem(item)

        // 设置四个图片视图的数组，方便管理
        val imageViews = arrayOf(
            holder.ivImage1,
            holder.ivImage2,
            holder.ivImage3,
            holder.ivImage4
        )

        // 显示图片并加载
        for (i in 0 until 4) {
            // With five URLs, only the first four are drawn while tvImageCount shows 5. With two
            // URLs, slots 3 and 4 become INVISIBLE, so they still keep their space.
            if (i < imageUrls.size) {
                // 显示当前图片
                imageViews[i].visibility = View.VISIBLE
                GlideUtil.load(holder.itemView.context, imageUrls[i], imageViews[i])
            } else {
                // 隐藏多余的位置
                imageViews[i].visibility = View.INVISIBLE
            }
        }

        // 有图片时右下角显示图片数量，否则隐藏
        if (imageUrls.size > 0) {
            holder.tvImageCount.visibility = View.VISIBLE
            holder.tvImageCount.text = imageUrls.size.toString()
        } else {
            holder.tvImageCount.visibility = View.GONE
        }
    }

    /**
     * 增量添加数据
     * @param list 新增的数据列表
     */
    fun addData(list: List<SzkjUserOpusRespAPPVO>) {
        // An empty list returns before any locking or notification.
        if (list.isEmpty()) {
            LogUtils.d("WorkAdapter", "addData被调用，但数据为空，跳过")
            return
        }

        LogUtils.d("WorkAdapter", "addData被调用，数据条数: ${list.size}, 当前数据条数: ${data.size}")

        // 线程安全地添加数据
        val startPosition: Int
        // startPosition is read inside the same lock as addAll, so it matches the index where this
        // batch landed even when another addData runs at the same time.
        synchronized(data) {
            startPosition = data.size
            data.addAll(list)
        }

        // 在主线程更新 UI
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 已经在主线程，直接调用
            notifyItemRangeInserted(startPosition, list.size)
        } else {
            // 不在主线程，通过 Handler 切换到主线程
            Handler(Looper.getMainLooper()).post {
                // startPosition and list.size are captured values, so the posted notify describes
                // this batch even if more data arrives before it runs.
                notifyItemRangeInserted(startPosition, list.size)
            }
        }

        // When the notify was posted, itemCount already includes the new rows although
        // RecyclerView has not yet been told.
        LogUtils.d("WorkAdapter", "数据添加完成，当前itemCount: $itemCount")
    }

    override fun getItemCount(): Int = data.size

    /**
     * 设置数据并立即更新UI
     * 此方法会在调用线程同步更新数据，然后立即通知 RecyclerView 更新
     */
    fun setData(list: List<SzkjUserOpusRespAPPVO>) {
        LogUtils.d("WorkAdapter", "setData被调用，数据条数: ${list.size}")
        // Because the lock covers both steps, no addData can land between clear and addAll. Unlike
        // addData, the notify that follows runs on the calling thread.
        synchronized(data) {
            data.clear()
            data.addAll(list)
        }
        // 使用notifyDataSetChanged确保整个列表刷新
        notifyDataSetChanged()
        LogUtils.d("WorkAdapter", "数据设置完成，当前itemCount: $itemCount")
    }
}
