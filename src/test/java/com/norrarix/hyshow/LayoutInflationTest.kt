package com.norrarix.hyshow

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import com.miberen.mmps.R
import com.miberen.mmps.databinding.DialogLoadingBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutInflationTest {

    @Test
    fun bindingFindsItsViewsUnderTheIdsOfRJava() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val binding = DialogLoadingBinding.inflate(LayoutInflater.from(context))
        assertEquals(R.id.iv_loading, binding.ivLoading.id)
        assertEquals(R.id.tv_message, binding.tvMessage.id)
        assertEquals("dialog_loading", context.resources.getResourceEntryName(R.layout.dialog_loading))
    }
}
