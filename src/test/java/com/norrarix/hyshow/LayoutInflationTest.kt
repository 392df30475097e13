package com.norrarix.hyshow

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.miberen.mmps.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Every layout in R must inflate, and bind where it has a binding class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutInflationTest {

    // Declared in R.java, used by nothing: no resource.
    private val unused = setOf("empty_view")

    @Test
    fun everyLayoutInflatesAndBindsUnderTheAppTheme() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        val failures = mutableListOf<String>()
        // Found by reflection, so new layouts are checked without editing this test.
        for (field in R.layout::class.java.fields) {
            val name = field.name
            if (name in unused) continue
            val error = runCatching {
                inflater.inflate(field.getInt(null), null)
                // A binding's inflate also binds, so a view id its fields expect but the layout
                // lacks fails here.
                binding(name)?.getMethod("inflate", LayoutInflater::class.java)?.invoke(null, inflater)
            }.exceptionOrNull()
            // The root cause, not the InflateException wrapped around it.
            if (error != null) failures += "$name: ${generateSequence(error) { it.cause }.last()}"
        }
        assertEquals(emptyList<String>(), failures)
    }

    private fun binding(layout: String): Class<*>? = try {
        // item_simple_string gives ItemSimpleStringBinding.
        Class.forName("com.miberen.mmps.databinding." +
            layout.split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) } + "Binding")
    } catch (e: ClassNotFoundException) {
        // Layouts without a binding class are only inflated.
        null
    }
}
