/*
 * Shows one category as a single PhotoGroup in a RecyclerView. Taps on a template open the
 * template detail screen, and load-more requests go to a listener the host sets.
 */
package com.norrarix.hyshow.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.norrarix.hyshow.base.BaseFragment
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.ui.activity.TemplateDetailActivity
import com.norrarix.hyshow.ui.adapter.PhotoGroup
import com.norrarix.hyshow.ui.adapter.PhotoGroupAdapter
import com.norrarix.hyshow.utils.LogUtils
import com.miberen.mmps.databinding.FragmentPhotoCategoryBinding

/**
 * 照片分类Fragment - 显示单个分类下的分组列表
 */
class PhotoCategoryFragment : BaseFragment<FragmentPhotoCategoryBinding>() {

    private var categoryName: String = ""
    /**
     * This is assigned directly by newInstance or updateData and is not stored in the arguments
     * Bundle. Only the category name goes there.
     */
    private var moduleList: List<SzkjModuleRespAPPVO> = emptyList()

    private var onLoadMore: ((Int) -> Unit)? = null

    companion object {
        private const val ARG_CATEGORY_NAME = "category_name"
        private const val ARG_MODULE_LIST = "module_list"

        fun newInstance(categoryName: String, moduleList: List<SzkjModuleRespAPPVO>): PhotoCategoryFragment {
            return PhotoCategoryFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CATEGORY_NAME, categoryName)
                }
                this.moduleList = moduleList
            }
        }
    }
    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPhotoCategoryBinding {
        return FragmentPhotoCategoryBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        arguments?.let {
            // If the key is absent, getString returns the default "", so the group title is empty.
            categoryName = it.getString(ARG_CATEGORY_NAME, "")
        }

        // This runs after the name is read because the adapter's group is built from categoryName.
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        binding?.recyclerView?.layoutManager = LinearLayoutManager(requireContext())

        // The onLoadMore lambda reads the field when it is called, not when it is built. So a
        // listener set after the view is created still receives the position, and with no listener
        // the call does nothing.
        binding?.recyclerView?.adapter = PhotoGroupAdapter(
            list = listOf(PhotoGroup(categoryName, moduleList)),
            onLoadMore = { pos -> onLoadMore?.invoke(pos) },
            onItemClick = { content ->
                // 处理模板点击
                LogUtils.d("PhotoCategoryFragment", "点击模版: ${content.name}, ID: ${content.id}")
                // 跳转到模版详情页面
                val intent = Intent(requireContext(), TemplateDetailActivity::class.java)
                intent.putExtra("template_id", content.id?.toString() ?: "")
                intent.putExtra("template_title", content.name ?: "")
                startActivity(intent)
            },
            onFavoriteClick = { content, isCollected ->
                // 处理收藏状态改变
                LogUtils.d("PhotoCategoryFragment", "收藏状态改变: ${content.name}, 收藏: $isCollected")
            }
        )

        binding?.recyclerView?.setOnRefreshListener { }
        binding?.recyclerView?.setOnLoadMoreListener { }
    }

    /**
     * The listener can be set before or after initView, for the reason noted at the adapter.
     */
    fun setOnLoadMoreListener(listener: (Int) -> Unit) {
        this.onLoadMore = listener
    }

    /**
     * Rebuilds the single group from the new list. If there is no binding, or the adapter is not a
     * PhotoGroupAdapter, only the field changes, and the next setupRecyclerView picks it up.
     */
    fun updateData(newModuleList: List<SzkjModuleRespAPPVO>) {
        moduleList = newModuleList
        val adapter = binding?.recyclerView?.adapter as? PhotoGroupAdapter
        adapter?.updateData(listOf(PhotoGroup(categoryName, moduleList)))
    }
}
