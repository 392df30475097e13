package com.norrarix.hyshow.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Every tab: inflates its binding as the view, then runs initView once the view exists.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    /**
     * Valid from onCreateView onward. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: VB

    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = getViewBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs only after onCreateView has returned the binding's root, so views are
        // available.
        initView()
    }

    open fun initView() {}
}
