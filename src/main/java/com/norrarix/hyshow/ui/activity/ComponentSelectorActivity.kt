/*
 * Activity whose layout is ActivityComponentSelectorBinding. Its own code only inflates that
 * binding and writes one debug log in onCreate.
 */
package com.norrarix.hyshow.ui.activity

import android.os.Bundle
import android.view.LayoutInflater

import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.utils.LogUtils
import com.miberen.mmps.databinding.ActivityComponentSelectorBinding

/**
 * 组件选择器Activity
 */
class ComponentSelectorActivity : BaseActivity<ActivityComponentSelectorBinding>() {

    override fun getViewBinding(inflater: LayoutInflater): ActivityComponentSelectorBinding {
        return ActivityComponentSelectorBinding.inflate(inflater)
    }

    /**
     * Empty, so this screen sets up no views itself.
     */
    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate and only writes a log. It starts no other screen.
        LogUtils.d("ComponentSelectorActivity", "组件选择器已整合，直接跳转到统一照片处理界面")

    }

}
