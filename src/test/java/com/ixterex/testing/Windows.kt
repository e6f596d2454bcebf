package com.ixterex.testing

import androidx.test.core.app.ActivityScenario
import com.ixterex.MainActivity
import org.robolectric.shadows.ShadowDialog

/**
 * Takes window focus from the latest dialog and from [scenario]'s activity: Robolectric focuses
 * them, and there a focused text field's cursor blinks for ever and Compose never idles.
 */
fun unfocusWindows(scenario: ActivityScenario<MainActivity>) = scenario.onActivity { a ->
    listOf(ShadowDialog.getLatestDialog().window!!.decorView, a.window.decorView).forEach { v ->
        val root = v.javaClass.getMethod("getViewRootImpl").invoke(v)
        root.javaClass.getMethod("windowFocusChanged", Boolean::class.javaPrimitiveType).invoke(root, false)
    }
}
