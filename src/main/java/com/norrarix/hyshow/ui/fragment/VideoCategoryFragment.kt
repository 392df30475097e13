/*
 * Shows one category's templates as a single group in a list, opens the template detail screen
 * when one is tapped and passes load-more requests to a listener the host sets. newInstance puts
 * the category name into the arguments and the module list straight into a field. initView reads
 * the name and builds the adapter from whatever list is held at that moment, and updateData later
 * swaps in a new list.
 */
package com.norrarix.hyshow.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.norrarix.hyshow.base.BaseFragment
import com.norrarix.hyshow.ui.activity.TemplateDetailActivity
import com.norrarix.hyshow.ui.adapter.VideoGroup
import com.norrarix.hyshow.ui.adapter.VideoGroupAdapter
import com.norrarix.hyshow.utils.LogUtils
import com.miberen.mmps.databinding.FragmentVideoCategoryBinding

/**
 * 视频分类 Fragment
 */
class VideoCategoryFragment : BaseFragment<FragmentVideoCategoryBinding>() {
    
    /**
     * Stays empty until initView reads it from the arguments; it is then used as the group title
     * both when the adapter is built and on every updateData.
     */
    private var categoryName: String = ""
    private var moduleList: List<com.norrarix.hyshow.model.SzkjModuleRespAPPVO> = emptyList()
    /**
     * Stays null until setOnLoadMoreListener runs, and the null-checked invoke means load-more
     * requests are ignored until then.
     */
    private var onLoadMore: ((Int) -> Unit)? = null
    
    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentVideoCategoryBinding {
        return FragmentVideoCategoryBinding.inflate(inflater, container, false)
    }
    
    override fun initView() {
        // 从参数中获取数据
        categoryName = arguments?.getString("category_name") ?: ""
        
        // 初始化 RecyclerView
        setupRecyclerView()
    }
    
    /**
     * 设置 RecyclerView
     */
    private fun setupRecyclerView() {
        // If binding is null, no adapter is set here, so a later updateData finds no adapter and
        // changes only the field.
        binding?.recyclerView?.apply {
            val layoutManager = LinearLayoutManager(requireContext())
            setLayoutManager(layoutManager)
            
            // 创建视频组适配器
            val adapter = VideoGroupAdapter(
                listOf(
                    VideoGroup(
                        categoryName,
                        moduleList
                    )
                ),
                { categoryName ->
                    onLoadMore?.invoke(categoryName)
                },
                { module ->
                    LogUtils.d("VideoCategoryFragment", "点击模版: ${module.name}, ID: ${module.id}")
                    
                    // 跳转到模版详情页面
                    val intent = android.content.Intent(requireContext(), TemplateDetailActivity::class.java)
                    // A missing id or name becomes an empty string, so both extras are always
                    // present as strings.
                    intent.putExtra("template_id", module.id?.toString() ?: "")
                    intent.putExtra("template_title", module.name ?: "")
                    startActivity(intent)
                },
                { module, isCollected ->
                    LogUtils.d("VideoCategoryFragment", "收藏状态改变: ${module.name}, 收藏: $isCollected")
                }
            )
            
            setAdapter(adapter)
        }
        
        // 设置下拉刷新监听器（空实现）
        binding?.recyclerView?.setOnRefreshListener{
        }
        
        // 设置加载更多监听器（空实现）
        binding?.recyclerView?.setOnLoadMoreListener{
        }
    }
    
    /**
     * 设置加载更多监听器
     */
    fun setOnLoadMoreListener(listener: (Int) -> Unit) {
        // The adapter's callback reads this field each time it fires, so a listener set after the
        // view is built still takes effect.
        onLoadMore = listener
    }
    
    /**
     * 更新数据
     */
    fun updateData(newModuleList: List<com.norrarix.hyshow.model.SzkjModuleRespAPPVO>) {
        moduleList = newModuleList
        // The as? cast gives null when no adapter of this type is set, and then only moduleList
        // changes.
        val adapter = binding?.recyclerView?.getAdapter() as? VideoGroupAdapter
        adapter?.updateData(listOf(
            VideoGroup(
                categoryName,
                moduleList
            )
        ))
    }
    
    companion object {
        private const val ARG_CATEGORY_NAME = "category_name"
        private const val ARG_MODULE_LIST = "module_list"
        
        /**
         * 创建新的 Fragment 实例
         */
        fun newInstance(
            categoryName: String,
            moduleList: List<com.norrarix.hyshow.model.SzkjModuleRespAPPVO>
        ): VideoCategoryFragment {
            return VideoCategoryFragment().apply {
                val args = Bundle()
                args.putString("category_name", categoryName)
                arguments = args
                // The list is held in the field, not the Bundle, and is read when initView builds
                // the adapter.
                this.moduleList = moduleList
            }
        }
    }
}
