package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.StandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Free mode's home (viewType 0) lists the templates of the first tab's first category; a template
 * opens its page, and the two buttons open my profile and my works.
 */
@RunWith(RobolectricTestRunner::class)
class ModelChangeActivityTest {
    @Test
    fun listsTheTemplatesOfTheFirstCategory() {
        val server = StandIn.start()
        try {
            val activity = Robolectric.buildActivity(ModelChangeActivity::class.java).setup().get()
            val grid = activity.binding.rvGallery
            // The stand-in's tab 视频, category 热门: 夏日舞动 and 双人合拍.
            assertEquals(2, StandIn.await("templates") { grid.adapter!!.itemCount.takeIf { it > 0 } })
            // Measured and laid out, so the grid has child views to click.
            grid.measure(0, 0)
            grid.layout(0, 0, 1080, 1920)
            // The first cell is 夏日舞动, template 101.
            grid.getChildAt(0).performClick()
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(TemplateDetailActivity::class.java.name, opened.component!!.className)
            assertEquals("101", opened.getStringExtra("template_id"))
            activity.binding.btnMyMine.performClick()
            assertEquals(MyProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            activity.binding.btnMyWorker.performClick()
            assertEquals(WorksCollectionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        } finally {
            // Stopped even when an assertion fails.
            StandIn.stop(server)
        }
    }
}
