/*
 * Builds one VideoCategoryFragment per category name for a ViewPager2 and hands each page the
 * module list mapped to its name.
 */
package com.norrarix.hyshow.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.ui.fragment.VideoCategoryFragment

class VideoCategoryPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val categoryNames: List<String>,
    private val categoryModuleMap: Map<String, List<SzkjModuleRespAPPVO>>
) : FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int = categoryNames.size
    override fun createFragment(position: Int): Fragment {
        val categoryName = categoryNames[position]
        // A name that is absent from the map gets an empty list, so its page is still created and
        // simply shows no modules.
        val moduleList = categoryModuleMap[categoryName] ?: emptyList<SzkjModuleRespAPPVO>()
        // The same list goes to newInstance and is then passed again through updateData on the new
        // fragment.
        return VideoCategoryFragment.newInstance(categoryName, moduleList)
            .apply { updateData(moduleList) }
    }
    fun updateCategoryData(newCategoryNames: List<String>, newCategoryModuleMap: Map<String, List<SzkjModuleRespAPPVO>>) {}
}
