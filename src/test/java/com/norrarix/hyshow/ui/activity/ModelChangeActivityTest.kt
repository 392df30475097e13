package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.StandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Free mode's home (viewType 0) lists the templates of the first tab's first category. */
@RunWith(RobolectricTestRunner::class)
class ModelChangeActivityTest {
    @Test
    fun listsTheTemplatesOfTheFirstCategory() {
        val server = StandIn.start()
        try {
            val grid = Robolectric.buildActivity(ModelChangeActivity::class.java).setup().get().binding.rvGallery
            // The stand-in's tab 视频, category 热门: 夏日舞动 and 双人合拍.
            assertEquals(2, StandIn.await("templates") { grid.adapter!!.itemCount.takeIf { it > 0 } })
        } finally {
            StandIn.stop(server)
        }
    }
}
