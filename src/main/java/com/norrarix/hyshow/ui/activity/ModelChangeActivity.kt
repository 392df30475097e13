package com.norrarix.hyshow.ui.activity

import android.content.Intent
import android.view.LayoutInflater
import androidx.recyclerview.widget.GridLayoutManager
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.model.SzkjModuleCategoryRespAPPVO
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.ui.adapter.ModelChangeAdapter
import com.norrarix.hyshow.utils.CategoryDataManager
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.miberen.mmps.databinding.ActivityModelChangeBinding

/**
 * Home screen of free mode (viewType 0): the templates of the first tab's first category in a
 * grid (a tap opens the template); btnChangeData loads them again, btnMyMine opens
 * MyProfileActivity and btnMyWorker WorksCollectionActivity.
 */
class ModelChangeActivity : BaseActivity<ActivityModelChangeBinding>() {

    /**
     * A null item id reaches TemplateDetailActivity as the text "null" because of toString on a
     * nullable value.
     */
    private val adapter = ModelChangeAdapter { item, _ ->
        startActivity(Intent(this, TemplateDetailActivity::class.java)
            .putExtra("template_id", item.id.toString())
            .putExtra("template_title", item.name)
            .putExtra("source", "ModelChangeActivity"))
    }
    private val categoryDataManager = CategoryDataManager()

    override fun getViewBinding(inflater: LayoutInflater): ActivityModelChangeBinding {
        return ActivityModelChangeBinding.inflate(inflater)
    }

    override fun initView() {
        // Two equal columns. The adapter is attached after the layout manager.
        binding.rvGallery.layoutManager = GridLayoutManager(this, 2)
        binding.rvGallery.adapter = adapter
        // The codes 0, 1 and 2 select the action inside ModelChangeClickListener for each button.
        binding.btnMyMine.setOnClickListener(ModelChangeClickListener(this, 0))
        binding.btnChangeData.setOnClickListener(ModelChangeClickListener(this, 1))
        binding.btnMyWorker.setOnClickListener(ModelChangeClickListener(this, 2))
    }

    override fun initData() {
        loadModuleData()
    }

    fun loadModuleData() {
        // Every call, including btnChangeData, replaces the whole grid with the returned list
        // rather than appending.
        categoryDataManager.getTemplateData(0L, object : CategoryDataManager.TemplateDataCallback {
            override fun onSuccess(
                tabList: List<SzkjModuleCategoryRespAPPVO>,
                categoryList: List<SzkjModuleCategoryRespAPPVO>,
                moduleList: List<SzkjModuleRespAPPVO>
            ) {
                // Posted to the UI thread since the callback's thread is not assumed.
                runOnUiThread { adapter.setData(moduleList) }
            }

            override fun onError(errorMsg: String) {
                LogUtils.e("ModelChangeActivity", "加载模板失败: $errorMsg")
                // On failure the grid keeps whatever it showed before.
                runOnUiThread { ToastUtil.show(this@ModelChangeActivity, "加载失败: $errorMsg") }
            }
        })
    }
}
