/*
 * Shows one category's videos as a vertical, page-snapping feed that loads modules from
 * PublicRepository one page at a time and keeps one item playing through TikTokVideoAdapter.
 * onCreate reads the arguments written by newInstance. initView then builds the list and loads
 * page 1, and the scroll listener fetches further pages and plays the item the list settles on. An
 * item's add-face click opens a photo dialog, and the camera or gallery result returns through
 * onActivityResult. It then passes an authorization dialog, is uploaded, and its URL is added to
 * the user's face images, after which visible items refresh their face list. The host controls
 * sound and players through startPlayingIfVisible, pausePlaying and stopPlaying, while
 * currentPage, isLoading and hasMoreData are shared by the scroll listener and the loadVideoList
 * callbacks.
 */
package com.norrarix.hyshow.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.base.BaseFragment
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.adapter.TikTokVideoAdapter
import com.norrarix.hyshow.ui.dialog.ErrorDialog
import com.norrarix.hyshow.ui.dialog.PhotoSelectionDialog
import com.norrarix.hyshow.utils.AuthorizationDialogUtils
import com.norrarix.hyshow.utils.ErrorDialogUtils
import com.norrarix.hyshow.utils.FaceLibraryManager
import com.norrarix.hyshow.utils.ImageUploadManager
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UmengEventTracker
import com.norrarix.hyshow.utils.UserImgManager
import com.norrarix.hyshow.utils.XPermissionManager
import com.hjq.permissions.OnPermissionCallback
import com.miberen.mmps.databinding.FragmentVideoPageBinding
import org.json.JSONObject
import java.io.File

/**
 * View pager page for a category. Shows list of videos for given category.
 */
class VideoPageFragment : BaseFragment<FragmentVideoPageBinding>() {
    /**
     * Created only inside setupRecycler, and only when the binding has a recycler view. The public
     * player methods test ::videoAdapter.isInitialized, so they return quietly when it does not
     * exist yet.
     */
    lateinit var videoAdapter: TikTokVideoAdapter
    private val publicRepository = PublicRepository()
    /**
     * One-based number of the next page to request. A refresh resets it to 1, and it is
     * incremented only after a non-empty page has been applied to the adapter.
     */
    private var currentPage = 1
    private val pageSize = 20
    /**
     * True while a getModuleList request is outstanding. It is set before the call and cleared in
     * both onSuccess and onError, so repeated onScrolled triggers during that time do not request
     * the same page twice.
     */
    private var isLoading = false
    /**
     * Cleared when a page comes back empty or shorter than pageSize, e.g. 13 items returned for 20
     * requested. Only a refresh sets it back to true.
     */
    private var hasMoreData = true

    /**
     * These three stay at 0, 0 and the empty string until onCreate copies them from the arguments.
     */
    private var tabId: Long = 0L
    private var categoryId: Long = 0L
    private var categoryName: String = ""

    /**
     * File created by openCamera for the camera to write into. onActivityResult reads it back for
     * request code 2001.
     */
    private var currentPhotoFile: File? = null

    companion object {
        private const val ARG_TAB_ID = "tab_id"
        private const val ARG_CATEGORY_ID = "category_id"
        private const val ARG_CATEGORY_NAME = "category_name"

        /**
         * The values go into the arguments Bundle rather than straight into fields, because the
         * system keeps fragment arguments when it recreates the fragment, while plain fields are
         * lost.
         */
        fun newInstance(tabId: Long, categoryId: Long, categoryName: String): VideoPageFragment {
            val fragment = VideoPageFragment()
            val args = Bundle()
            args.putLong(ARG_TAB_ID, tabId)
            args.putLong(ARG_CATEGORY_ID, categoryId)
            args.putString(ARG_CATEGORY_NAME, categoryName)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentVideoPageBinding {
        LogUtils.d("VideoPageFragment", "getViewBinding called, categoryName=$categoryName")
        return FragmentVideoPageBinding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each lookup falls back to 0 or the empty string when there are no arguments or the key
        // is absent.
        tabId = arguments?.getLong(ARG_TAB_ID, 0L) ?: 0L
        categoryId = arguments?.getLong(ARG_CATEGORY_ID, 0L) ?: 0L
        categoryName = arguments?.getString(ARG_CATEGORY_NAME, "") ?: ""
        LogUtils.d("VideoPageFragment", "onCreate tabId=$tabId categoryId=$categoryId name=$categoryName")
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d("VideoPageFragment", "onResume: categoryName=$categoryName")
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d("VideoPageFragment", "onPause: categoryName=$categoryName")
    }

    override fun initView() {
        LogUtils.d("VideoPageFragment", "initView called, tabId=$tabId categoryId=$categoryId name=$categoryName")
        // Order matters: setupRecycler must create videoAdapter before loadVideoList runs, because
        // the success callback calls setData or addData on it.
        setupRecycler()
        loadVideoList(true)
    }

    private fun setupRecycler() {
        // When the binding or recycler view is null, nothing is set up and videoAdapter stays
        // uninitialized.
        binding?.recyclerView?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // The adapter starts with an empty list. The lambda is the add-face click raised by an
            // item, and it opens the photo selection dialog.
            videoAdapter = TikTokVideoAdapter(mutableListOf()) {
                LogUtils.d("VideoPageFragment", "onAddFaceClick")
                showPhotoSelectionDialog()
            }
            recyclerView.adapter = videoAdapter

            // The snap helper makes each fling settle on one item, which the idle callback below
            // then plays.
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(recyclerView)

            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val last = layoutManager.findLastVisibleItemPosition()
                    val itemCount = layoutManager.itemCount
                    // Prefetch rule: with 20 items (positions 0 to 19), the next page is requested
                    // once the last visible position reaches 17, that is itemCount - 3. isLoading
                    // and hasMoreData stop this from firing again on every scroll event.
                    if (!isLoading && hasMoreData && last >= itemCount - 3) {
                        loadVideoList(false)
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 滚动停止时播放新的可见项
                        val layoutManager =
                            recyclerView.layoutManager as? LinearLayoutManager ?: return
                        // Returns NO_POSITION when no item is fully on screen, and in that case
                        // playback is left unchanged.
                        val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
                        if (firstVisible != RecyclerView.NO_POSITION) {
                            videoAdapter.playAt(firstVisible)
                        }
                    }
                }
            })
        }
    }

    private fun loadVideoList(refresh: Boolean) {
        // This guard comes first, so even a refresh is ignored while another request is in flight.
        if (isLoading) {
            LogUtils.d("VideoPageFragment", "loadVideoList: 正在加载中，跳过")
            return
        }
        // A refresh bypasses the hasMoreData check and resets currentPage and hasMoreData,
        // so it always starts again from the first page.
        if (!refresh && !hasMoreData) {
            LogUtils.d("VideoPageFragment", "loadVideoList: 没有更多数据，跳过")
            return
        }
        if (refresh) {
            currentPage = 1
            hasMoreData = true
        }
        isLoading = true

        LogUtils.d("VideoPageFragment", "loadVideoList: refresh=$refresh, page=$currentPage, tabId=$tabId, categoryId=$categoryId")

        // The refresh flag captured by this callback decides whether the returned items replace
        // the list or are appended to it.
        publicRepository.getModuleList(currentPage, pageSize, tabId, categoryId, object : BaseRepository.OnResponseListener<List<SzkjModuleRespAPPVO>> {
            override fun onSuccess(data: List<SzkjModuleRespAPPVO>?) {
                isLoading = false
                val list = data ?: emptyList()
                LogUtils.d("VideoPageFragment", "load success: page=$currentPage size=${list.size}")
                // An empty page ends paging without touching the adapter or currentPage. On a
                // refresh, the list therefore keeps whatever it showed before.
                if (list.isEmpty()) {
                    hasMoreData = false
                    return
                }
                // A short page is still shown, e.g. 7 items with pageSize 20, but it is the last
                // one requested until the next refresh.
                if (list.size < pageSize) hasMoreData = false
                if (refresh) {
                    videoAdapter.setData(list.toMutableList())
                    // 使用 post 在下一帧调用，确保 RecyclerView 已完成布局
                    binding?.recyclerView?.post {
                        videoAdapter.playAt(0)
                        LogUtils.d("VideoPageFragment", "loadVideoList: 视频列表加载完成，开始播放")
                    }
                } else {
                    videoAdapter.addData(list)
                }
                // The page number advances only after items were applied. Because of this, a
                // failed request asks for the same page again next time.
                currentPage++
            }

            override fun onError(code: Int, errorMsg: String) {
                // Only isLoading is cleared, and hasMoreData stays true, so the next scroll near
                // the end retries the same page.
                isLoading = false
                LogUtils.e("VideoPageFragment", "load error: $errorMsg")
            }
        })
    }

    private fun showPhotoSelectionDialog() {
        val dialog = PhotoSelectionDialog(requireContext(), 1)
        // Two callbacks record a tracking event and launch at once. The other two go through a
        // permission request first and launch only after it is granted.
        dialog.setOnPhotoSelectionListener(object : PhotoSelectionDialog.OnPhotoSelectionListener {
            override fun onTakePhoto() {
                // 埋点：①添加人脸打开相机
                UmengEventTracker.trackProcessClick(requireContext(), "camera")
                openCamera()
            }

            override fun onStartCreate() {
                // 埋点：②添加人脸相册
                UmengEventTracker.trackProcessClick(requireContext(), "album")
                pickImageFromGallery()
            }

            override fun onRequestCameraPermission() {
                requestCameraPermissionAndOpen()
            }

            override fun onRequestStoragePermission() {
                requestStoragePermissionAndPick()
            }
        })
        dialog.show()
    }

    private fun requestCameraPermissionAndOpen() {
        // The camera opens only when all requested permissions are granted. A partial grant does
        // nothing, and a denial shows a toast.
        XPermissionManager.getInstance().requestCameraPermission(requireActivity(), object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, all: Boolean) {
                if (all) {
                    openCamera()
                }
            }

            override fun onDenied(permissions: List<String>, never: Boolean) {
                ToastUtil.show(requireContext(), "需要相机权限")
            }
        })
    }

    private fun requestStoragePermissionAndPick() {
        // As on the camera path, the gallery opens only when every requested permission is
        // granted.
        XPermissionManager.getInstance().requestStoragePermission(requireActivity(), object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, all: Boolean) {
                if (all) {
                    pickImageFromGallery()
                }
            }

            override fun onDenied(permissions: List<String>, never: Boolean) {
                // 存储权限被拒绝时不做提示
            }
        })
    }

    private fun openCamera() {
        // Any exception from creating the file or building the intent ends in the catch block with
        // a toast, and no activity is started.
        try {
            currentPhotoFile = XPermissionManager.getInstance().createImageFile(requireContext())
            // The capture is written to currentPhotoFile, which the camera gets as a content URI,
            // rather than returned in the result Intent. onActivityResult therefore reads the
            // file back, using request code 2001.
            val intent = XPermissionManager.getInstance().openCamera(requireActivity(), currentPhotoFile!!)
            startActivityForResult(intent, 2001)
        } catch (e: Exception) {
            LogUtils.e("VideoPageFragment", "openCamera error: ${e.message}")
            ToastUtil.show(requireContext(), "打开相机失败")
        }
    }

    private fun pickImageFromGallery() {
        // ACTION_PICK with an image MIME type returns the chosen image as data.data under request
        // code 2002.
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, 2002)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results from either request end here, so no upload starts.
        if (resultCode != android.app.Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            2001 -> {
                // The existence check skips the upload when nothing was written to the capture
                // file. Uri.fromFile gives a file URI for the uploader.
                currentPhotoFile?.let { file ->
                    if (file.exists()) {
                        val uri = Uri.fromFile(file)
                        handleImageUploadAndAddFace(uri)
                    }
                }
            }

            2002 -> {
                // A picker result without a data URI is ignored.
                data?.data?.let { uri ->
                    handleImageUploadAndAddFace(uri)
                }
            }
        }
    }

    private fun handleImageUploadAndAddFace(imageUri: Uri) {
        LogUtils.d("VideoPageFragment", "handleImageUploadAndAddFace uri=$imageUri")

        // Both onConfirm and onError lead to the upload. Only onCancel stops the flow, with a
        // toast.
        AuthorizationDialogUtils.showAuthorizationDialog(
            requireActivity(),
            onConfirm = {
                proceedWithImageUpload(imageUri)
            },
            onCancel = {
                ToastUtil.show(requireContext(), "您已拒绝授权，无法添加人脸")
            },
            onError = {
                proceedWithImageUpload(imageUri)
            }
        )
    }

    private fun proceedWithImageUpload(imageUri: Uri) {
        ToastUtil.show(requireContext(), "正在上传图片...")

        // The upload is tagged "face". The success callback turns the response into a URL and then
        // adds that URL as a face image.
        ImageUploadManager.uploadImage(
            requireContext(),
            imageUri,
            "face",
            object : ImageUploadManager.UploadCallback {
                override fun onProgress(progress: Int) {
                    LogUtils.d("VideoPageFragment", "图片上传进度: $progress%")
                }

                override fun onSuccess(response: String) {
                    val imageUrl = parseImageUrlFromResponse(response)
                    // An empty string means parsing found no URL. The user is told the upload
                    // worked but the address could not be read.
                    if (imageUrl.isNotEmpty()) {
                        addFaceToLibrary(imageUrl, imageUrl)
                    } else {
                        ToastUtil.show(requireContext(), "图片上传成功但获取地址失败")
                    }
                }

                override fun onFailure(error: String) {
                    LogUtils.e("VideoPageFragment", "图片上传失败: $error")
                    // context ?: return skips the toast when the fragment is no longer attached by
                    // the time the upload fails.
                    val ctx = context ?: return
                    ToastUtil.show(ctx, "图片上传失败: $error")
                }
            }
        )
    }

    /**
     * Reads the top-level "data" string of the upload response. A body without that key yields ""
     * through optString, and a body that is not JSON yields "" through the catch.
     */
    private fun parseImageUrlFromResponse(response: String): String {
        try {
            return JSONObject(response).optString("data", "")
        } catch (e: Exception) {
            LogUtils.w("VideoPageFragment", "解析图片URL失败: ${e.message}")
            return ""
        }
    }

    /**
     * The caller passes the uploaded URL as both imageKey and imageUrl. After a successful add,
     * the face list is refreshed, and both refresh outcomes show the same success toast because
     * the face is already stored.
     */
    private fun addFaceToLibrary(imageKey: String, imageUrl: String) {
        ToastUtil.show(requireContext(), "正在添加人脸...")

        UserImgManager.getInstance().addUserImg(imageKey, imageUrl, object : UserImgManager.UserImgCallback {
            override fun onSuccess() {
                LogUtils.d("VideoPageFragment", "添加人脸成功")
                // 埋点：③添加人脸成功
                UmengEventTracker.trackProcessClick(requireContext(), "face_add")
                FaceLibraryManager.getInstance().refreshFaceList(object : FaceLibraryManager.FaceListCallback {
                    override fun onError(errorMsg: String) {
                        LogUtils.e("VideoPageFragment", "刷新人脸库失败: $errorMsg")
                        ToastUtil.show(requireContext(), "人脸添加成功")
                    }

                    override fun onSuccess(faceList: List<SzkjUserImgRespAPPVO>) {
                        ToastUtil.show(requireContext(), "人脸添加成功")
                        LogUtils.d("VideoPageFragment", "人脸库刷新成功，数量=${faceList.size}")
                        // 延迟刷新可见项的人脸库列表
                        binding?.recyclerView?.postDelayed({
                            refreshVisibleItemsFaceLibrary()
                        }, 600)
                    }
                })
            }

            // Error messages containing any of the four no-face phrases open a dialog offering a
            // new photo or a new gallery pick, through the same permission paths as before. Any
            // other message is shown raw in a toast.
            override fun onError(errorMsg: String) {
                // 检查是否是未检测到人脸的错误
                if (errorMsg.contains("未检测到人脸") ||
                    errorMsg.contains("人脸检测失败") ||
                    errorMsg.contains("no face") ||
                    errorMsg.contains("face not found")) {
                    // 显示友好的错误提示对话框
                    ErrorDialogUtils.showNoFaceDetectedError(
                        requireContext(),
                        object : ErrorDialog.OnErrorDialogClickListener {
                            override fun onMainActionClick() {
                                // 重新拍照
                                requestCameraPermissionAndOpen()
                            }

                            override fun onSecondaryActionClick() {
                                // 重新选图
                                requestStoragePermissionAndPick()
                            }

                            override fun onCloseClick() {
                                // 关闭对话框，不需要额外处理
                            }
                        }
                    )
                } else {
                    // 其他错误使用Toast显示
                    ToastUtil.show(requireContext(), "添加失败: $errorMsg")
                }
            }
        })
    }

    // ---------------- Player control API ----------------
    // 当 Fragment 可见/选中时启动播放当前可见项（默认开启声音）
    fun startPlayingIfVisible() {
        LogUtils.d(
            "VideoPageFragment",
            "startPlayingIfVisible: categoryName=$categoryName, binding=${binding != null}, view=${view != null}"
        )
        // With no view yet there is nothing to play. The call returns, and playback waits for a
        // later call or the idle scroll callback.
        val bind = binding
        if (bind == null) {
            LogUtils.w("VideoPageFragment", "startPlayingIfVisible: binding is null, Fragment view not created yet")
            return
        }
        // Posting defers the position lookup until after any pending layout, so it reflects the
        // page currently on screen.
        bind.recyclerView.post {
            if (::videoAdapter.isInitialized && videoAdapter.itemCount > 0) {
                val layoutManager = binding?.recyclerView?.layoutManager as? LinearLayoutManager
                // A null layout manager falls back to 0. NO_POSITION (-1) fails the range check
                // below, so nothing plays when no item is fully visible.
                val firstVisible = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
                LogUtils.d("VideoPageFragment", "startPlayingIfVisible: playing at position=$firstVisible")
                if (firstVisible >= 0 && firstVisible < videoAdapter.itemCount) {
                    videoAdapter.setVolume(1f) // 默认声音开启
                    videoAdapter.playAt(firstVisible)
                }
            } else {
                LogUtils.w(
                    "VideoPageFragment",
                    "startPlayingIfVisible: adapter not initialized or no items, adapter=${::videoAdapter.isInitialized}, itemCount=${if (::videoAdapter.isInitialized) videoAdapter.itemCount else 0}"
                )
            }
        }
    }

    // 静音当前播放（保留 View 和状态）
    fun pausePlaying() {
        LogUtils.d(
            "VideoPageFragment",
            "pausePlaying: categoryName=$categoryName, adapter initialized=${::videoAdapter.isInitialized}"
        )
        // The player keeps running, only muted. startPlayingIfVisible later sets the volume back
        // to 1 and plays the visible item again.
        if (::videoAdapter.isInitialized) {
            videoAdapter.setVolume(0f)  // 暂停时静音
            LogUtils.d("VideoPageFragment", "pausePlaying: 已设置音量为0")
        } else {
            LogUtils.w("VideoPageFragment", "pausePlaying: videoAdapter未初始化")
        }
    }

    // 释放所有播放器
    fun stopPlaying() {
        LogUtils.d(
            "VideoPageFragment",
            "stopPlaying: categoryName=$categoryName, adapter initialized=${::videoAdapter.isInitialized}"
        )
        // After release, playback resumes only through a new playAt call, as made by
        // startPlayingIfVisible or the idle scroll callback.
        if (::videoAdapter.isInitialized) {
            videoAdapter.releaseAllPlayers()
            LogUtils.d("VideoPageFragment", "stopPlaying: 已释放所有播放器")
        } else {
            LogUtils.w("VideoPageFragment", "stopPlaying: videoAdapter未初始化")
        }
    }

    /**
     * Public entry point that runs the same visible-range refresh used after a face is added.
     */
    fun refreshFaceLibrary() {
        LogUtils.d("VideoPageFragment", "refreshFaceLibrary: categoryName=$categoryName")
        refreshVisibleItemsFaceLibrary()
    }

    /**
     * 刷新当前可见位置的人脸库列表
     * 只刷新可见范围内的视频项
     */
    private fun refreshVisibleItemsFaceLibrary() {
        // Returns when the view or layout manager is gone, e.g. when the delayed refresh runs
        // after the view was destroyed.
        val rv = binding?.recyclerView ?: return
        val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return
        
        // 获取当前可见的第一个和最后一个位置
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        // Unlike the playback code, this uses partly visible positions too. For first 4 and last
        // 5, both items are refreshed, and positions outside the adapter's current count are
        // skipped.
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        
        // 如果没有可见项，直接返回
        if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION) {
            LogUtils.w("VideoPageFragment", "refreshVisibleItemsFaceLibrary: 没有可见的视频项")
            return
        }
        
        LogUtils.d("VideoPageFragment", "refreshVisibleItemsFaceLibrary: 刷新位置 $firstVisible 到 $lastVisible")
        
        // 只刷新可见范围内的视频项
        for (position in firstVisible..lastVisible) {
            if (position in 0 until videoAdapter.itemCount) {
                videoAdapter.refreshFaceLibraryAt(position, rv)
                LogUtils.d("VideoPageFragment", "refreshVisibleItemsFaceLibrary: 刷新位置 $position")
            }
        }
    }
}
