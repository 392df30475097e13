/*
 * Displays user face images as a selectable strip in which one face, tracked by its id string in
 * selectedFaceId, gets a highlighted background. The selection changes when a row is tapped, when
 * updateSelection is called, or automatically to the first face when the adapter is created or
 * updateData replaces the list. A tap or an automatic choice also reports the face through
 * onFaceSelected; updateSelection does not. Every change calls notifyDataSetChanged so all rows
 * rebind and the previous highlight is cleared.
 */
package com.norrarix.hyshow.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.miberen.mmps.R

/**
 * 用户人脸列表适配器
 * 用于展示和选择用户的人脸
 */
class FaceGalleryAdapter(
    private var faceList: List<SzkjUserImgRespAPPVO>,
    private val onFaceSelected: (SzkjUserImgRespAPPVO) -> Unit
) : RecyclerView.Adapter<FaceGalleryAdapter.FaceViewHolder>() {
    
    // 当前选中的人脸ID，默认选择第一个
    private var selectedFaceId: String = ""
    
    /**
     * This runs during construction, so onFaceSelected can fire before the adapter is attached to
     * any RecyclerView, and the caller's callback must already be usable. It fires only when the
     * first face has a non-null id.
     */
    init {
        // 初始化时默认选择第一个人脸
        if (faceList.isNotEmpty()) {
            val firstFace = faceList.first()
            selectedFaceId = firstFace.id?.toString() ?: ""
            if (selectedFaceId.isNotEmpty()) {
                LogUtils.d("FaceGalleryAdapter", "默认选择第一个人脸: faceId=$selectedFaceId")
                onFaceSelected(firstFace)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_face_gallery, parent, false)
        return FaceViewHolder(view)
    }

    override fun onBindViewHolder(holder: FaceViewHolder, position: Int) {
        val data = faceList[position]
        // A null id becomes an empty string, and that string is what gets compared with
        // selectedFaceId.
        val faceId = data.id?.toString() ?: ""
        val imageUrl = data.url
        
        LogUtils.d("FaceGalleryAdapter", "绑定人脸数据: position=$position, faceId=$faceId, url=$imageUrl")
        
        // A null or empty url shows the bundled avatar instead of calling GlideUtil.
        if (imageUrl.isNullOrEmpty()) {
            holder.ivFace.setImageResource(R.mipmap.avatar)
        } else {
            GlideUtil.loadCircle(
                holder.itemView.context,
                data.url,
                holder.ivFace
            )
        }

        // 设置选中状态背景
        if (faceId == selectedFaceId) {
            // Both branches set a background so that a recycled view never keeps the highlight of
            // another face.
            holder.faceContainer.setBackgroundResource(R.drawable.bg_face_selected)
        } else {
            holder.faceContainer.setBackgroundResource(R.drawable.bg_face_normal)
        }

        // The lambda captures this row's data and faceId. A tap stores the id, reports the face,
        // then rebinds every row.
        holder.itemView.setOnClickListener {
            LogUtils.d("FaceGalleryAdapter", "用户点击了人脸: faceId=$faceId")
            selectedFaceId = faceId
            onFaceSelected(data)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = faceList.size
    
    /**
     * 更新人脸列表
     */
    fun updateData(newFaceList: List<SzkjUserImgRespAPPVO>) {
        faceList = newFaceList
        
        // 更新数据后默认选择第一个人脸
        if (newFaceList.isNotEmpty()) {
            val firstFace = faceList.first()
            selectedFaceId = firstFace.id?.toString() ?: ""
            if (selectedFaceId.isNotEmpty()) {
                LogUtils.d("FaceGalleryAdapter", "更新数据后默认选择第一个人脸: faceId=$selectedFaceId")
                onFaceSelected(firstFace)
            }
        } else {
            // An empty list clears the selection without invoking onFaceSelected.
            selectedFaceId = ""
        }
        
        notifyDataSetChanged()
    }

    /**
     * 手动更新选中项（用于外部控制选中状态）
     */
    fun updateSelection(faceId: String) {
        // This only stores the id and redraws. If the id matches no face, no row is highlighted.
        selectedFaceId = faceId
        notifyDataSetChanged()
    }

    class FaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivFace: ImageView = itemView.findViewById(R.id.ivFace)
        val faceContainer: View = itemView.findViewById(R.id.faceContainer)
    }
}
