package com.norrarix.hyshow.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Every screen: inflates its binding as the content view, then runs initView and initData.
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {

    lateinit var binding: VB

    abstract fun getViewBinding(inflater: LayoutInflater): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is assigned before setContentView, initView and initData, so all of them may use
        // it.
        binding = getViewBinding(layoutInflater)
        setContentView(binding.root)
        // initView always runs before initData.
        initView()
        initData()
    }

    open fun initView() {}

    open fun initData() {}
}
