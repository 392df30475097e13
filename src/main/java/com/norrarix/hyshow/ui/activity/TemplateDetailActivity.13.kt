package com.norrarix.hyshow.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.ui.dialog.RewardedVideoDialog
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.PayPopTriggerManager
import com.norrarix.hyshow.utils.RewardedVideoCountManager
import com.norrarix.hyshow.utils.SharedPreferencesManager
import com.norrarix.hyshow.utils.SystemDetectionUtils
import com.miberen.mmps.R
import com.miberen.mmps.databinding.ActivityTemplateDetailBinding

class TemplateDetailActivity : BaseActivity<ActivityTemplateDetailBinding>() {
    
    var templateDetail: SzkjModuleRespAPPVO? = null
    private var templateId: String = ""
    private var templateTitle: String = "作品名称"
    private var faceList: MutableList<SzkjUserImgRespAPPVO> = mutableListOf()

    var selectedSide: String = "left" // "left" 或 "right"
    
    // 激励视频弹窗
    private var rewardedVideoDialog: RewardedVideoDialog? = null

    private var isJustAddedNewFace: Boolean = false // 标记是否刚添加了新人脸
    private var hasWatchedRewardedVideoInThisSession: Boolean = false // 标记本次会话中是否已完成制作流程

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        templateId = intent.getStringExtra("template_id") ?: ""
        templateTitle = intent.getStringExtra("template_title") ?: "作品名称"
        LogUtils.d("TemplateDetailActivity", "=== 模板详情页面初始化 ===")
        AdLogger.pair("模板ID: ", templateId, "TemplateDetailActivity")
        AdLogger.pair("模板标题: ", templateTitle, "TemplateDetailActivity")
        SystemDetectionUtils.logSystemInfo(this)
        LogUtils.d("TemplateDetailActivity", "=== 模板详情页面初始化结束 ===")
        initView()
        loadTemplateDetail()
        preloadUserInfo()
    }

    /**
     * 页面暂停时暂停视频播放并关闭激励视频弹窗
     */
    override fun onPause() {
        super.onPause()
        LogUtils.d("TemplateDetailActivity", "onPause - 暂停视频播放")
        
        // 检测是否为视频类型并暂停播放
        templateDetail?.let { detail: SzkjModuleRespAPPVO ->
            if (detail.type == 2L && (binding as ActivityTemplateDetailBinding).videoPlayer.visibility == View.VISIBLE) {
                LogUtils.d("TemplateDetailActivity", "检测到视频类型，暂停视频播放")
                pauseVideoPlayback()
            }
        }
        
        // 清理RewardedVideoDialog引用
        rewardedVideoDialog?.dismiss()
        // The dialog is dismissed and dropped on every pause, so it never stays tied to a paused
        // screen.
        rewardedVideoDialog = null
    }

    /**
     * 页面恢复时检测是否切换过来，如果播放后切换过来就继续播放
     */
    override fun onResume() {
        super.onResume()
        LogUtils.d("TemplateDetailActivity", "onResume - 恢复视频播放")
        
        // 延迟调整RecyclerView宽度
        Handler(Looper.getMainLooper()).postDelayed({
            adjustRecyclerViewWidth()
        }, 200)
        
        // 检查是否已经观看了激励视频但还没执行后续的制作流程
        val freeCreationAllowed = SharedPreferencesManager.getInstance().getBoolean("free_creation_allowed", false)
        // The stored flag outlives this instance, so a rewarded view finished elsewhere still
        // leads to creation here; the session flag stops it running twice, and a pending pay
        // dialog defers it to a later resume.
        if (freeCreationAllowed && !hasWatchedRewardedVideoInThisSession) {
            if (!PayPopTriggerManager.hasPendingDialog()) {
                LogUtils.d("TemplateDetailActivity", "检测到已观看激励视频但未执行制作流程，继续执行制作流程")
                hasWatchedRewardedVideoInThisSession = true
                RewardedVideoCountManager.consumeCount()
                proceedWithCreationFlow()
                // Returning early skips video resume, face refresh and side restore for this
                // resume.
                return // 执行后续流程后直接返回
            } else {
                LogUtils.d("TemplateDetailActivity", "检测到有待处理的弹窗，跳过freeCreationAllowed检查，等待弹窗处理完成")
            }
        }
        
        // 如果free_creation_allowed为false，重置hasWatchedRewardedVideoInThisSession标志
        if (!freeCreationAllowed && hasWatchedRewardedVideoInThisSession) {
            LogUtils.d("TemplateDetailActivity", "检测到已完成制作流程（free_creation_allowed=false），重置hasWatchedRewardedVideoInThisSession标志，允许再次观看激励视频")
            hasWatchedRewardedVideoInThisSession = false
            AdLogger.pairBoolean("hasWatchedRewardedVideoInThisSession已重置为: ", false, "TemplateDetailActivity")
        }
        
        // 检测是否为视频类型并恢复播放
        templateDetail?.let { detail: SzkjModuleRespAPPVO ->
            if (detail.type == 2L && (binding as ActivityTemplateDetailBinding).videoPlayer.visibility == View.VISIBLE) {
                LogUtils.d("TemplateDetailActivity", "检测到视频类型，恢复视频播放")
                resumeVideoPlayback()
                
                // 恢复视频播放器布局
                restoreVideoPlayerLayout()
            }
        }
        
        // 检测是否为双人脸模板，如果是则刷新人脸库列表
        templateDetail?.let { detail: SzkjModuleRespAPPVO ->
            if ((detail.faceNum?.toLong() ?: 0L) > 1) {
                LogUtils.d("TemplateDetailActivity", "双人脸模板，检查是否需要刷新人脸库")
                
                // 检查是否刚添加了新人脸
                if (isJustAddedNewFace) {
                    LogUtils.d("TemplateDetailActivity", "刚添加了新人脸，延迟3秒后刷新人脸库")
                    LogUtils.d("TemplateDetailActivity", "延迟前isJustAddedNewFace: $isJustAddedNewFace")
                    
                    // 延迟1秒再刷新人脸库
                    Handler(Looper.getMainLooper()).postDelayed({
                        loadFaceLibrary()
                    }, 1000)
                } else {
                    LogUtils.d("TemplateDetailActivity", "刷新人脸库列表")
                    loadFaceLibrary()
                }
            }
        }
        
        // 最终检查 isJustAddedNewFace 标识
        AdLogger.pairBoolean("onResume完成，当前isJustAddedNewFace: ", isJustAddedNewFace, "TemplateDetailActivity")
        
        // 恢复选中一侧的状态
        if (selectedSide.isNotEmpty()) {
            AdLogger.pair("恢复选中状态: ", selectedSide, "TemplateDetailActivity")
            selectSide(selectedSide)
        }
        
        // 最终检查和调整RecyclerView宽度
        adjustRecyclerViewWidth()
    }

    /**
     * 人脸适配器
     */
    class FaceAdapter(
        private var faceList: MutableList<SzkjUserImgRespAPPVO>,
        private val onFaceSelected: (String, String) -> Unit
    ) : RecyclerView.Adapter<FaceAdapter.FaceViewHolder>() {

        /**
         * An empty id means nothing is selected; faces with a null id also map to "", so they
         * match that state.
         */
        private var selectedFaceId: String = ""

        class FaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivFace: ImageView = itemView.findViewById(R.id.iv_face)
            val faceContainer: View = itemView.findViewById(R.id.faceContainer)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_face_avatar_simple, parent, false)
            return FaceViewHolder(view)
        }

        override fun onBindViewHolder(holder: FaceViewHolder, position: Int) {
            // position is captured by the click listener below, so a stale index is logged if the
            // list changes without a rebind.
            val faceData = faceList[position]
            val imageUrl = faceData.url ?: ""
            val faceId = faceData.id?.toString() ?: ""
            
            // 加载人脸图片
            if (imageUrl.isNotEmpty()) {
                GlideUtil.loadCircle(holder.itemView.context, imageUrl, holder.ivFace)
                LogUtils.d("TemplateDetailActivity", "加载圆角人脸图片[$position]: $imageUrl")
            } else {
                LogUtils.w("TemplateDetailActivity", "人脸图片URL为空，位置: $position")
            }

            // 设置选中状态 - 通过背景变化表示
            if (faceId == selectedFaceId) {
                holder.faceContainer.setBackgroundResource(R.drawable.bg_face_selected)
            } else {
                holder.faceContainer.setBackgroundResource(R.drawable.bg_face_normal)
            }

            // 点击事件
            ClickUtils.setOnClickListener(holder.itemView, View.OnClickListener {
                AdLogger.logIndexed("选择人脸[", position, "]: ", faceData.url ?: "未命名", "TemplateDetailActivity")
                
                // 更新选中状态
                selectedFaceId = faceId
                // A full refresh is needed because the previously selected row must also redraw
                // its background.
                notifyDataSetChanged()
                
                // 通知父Activity
                onFaceSelected(faceId, imageUrl)
            })
        }

        override fun getItemCount(): Int = faceList.size

        /**
         * The adapter keeps its own list and copies into it, so later changes to newFaceList are
         * not seen.
         */
        fun updateFaceList(newFaceList: List<SzkjUserImgRespAPPVO>) {
            faceList.clear()
            if (newFaceList.isNotEmpty()) {
                faceList.addAll(newFaceList)
            }
            notifyDataSetChanged()
            com.anythink.basead.b.c.w_2.w0("更新人脸库列表，数量: ", newFaceList.size, "TemplateDetailActivity")
            
            // 重要：如果列表不为空且当前没有选中的人脸，自动选中第一个
            if (newFaceList.isNotEmpty() && selectedFaceId.isEmpty()) {
                selectedFaceId = newFaceList[0].id?.toString() ?: ""
                LogUtils.d("TemplateDetailActivity", "FaceAdapter自动选中第一个人脸: $selectedFaceId")
                notifyDataSetChanged() // 重新通知更新选中状态
            }
        }

        /**
         * No check is made that faceId is in the list; an unknown id leaves every row unselected.
         */
        fun updateSelection(faceId: String) {
            selectedFaceId = faceId
            notifyDataSetChanged()
        }
    }

}
