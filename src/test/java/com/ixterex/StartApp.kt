package com.ixterex

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import com.ixterex.testing.TestBackend
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not part of the test suite): starts the backend stand-in, launches
 * MainActivity under Robolectric against it, prints the text the first screen shows and saves a
 * screenshot to target/start-screen.png. With -Dstart.email and -Dstart.password it signs that
 * account in first (a staff account answers the second step with the code the stand-in printed).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class StartApp {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun start() {
        TestBackend.ensureStarted()
        System.getProperty("start.email")?.let { TestBackend.signInApp(TestBackend.login(it, System.getProperty("start.password"))) }
        ActivityScenario.launch(MainActivity::class.java).use {
            composeRule.waitForIdle()
            Thread.sleep(1500)
            composeRule.waitForIdle()
            val root = composeRule.onRoot(useUnmergedTree = true).fetchSemanticsNode()
            println("---- first screen (backend ${TestBackend.baseUrl}) ----")
            print(root)
            val out = File("target/start-screen.png")
            out.outputStream().use { composeRule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("---- screenshot: ${out.absolutePath} ----")
        }
    }

    private fun print(node: SemanticsNode) {
        val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
            ?: node.config.getOrNull(SemanticsProperties.EditableText)?.let { "[$it]" }
            ?: node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "($it)" }
        if (!text.isNullOrBlank()) println(text)
        node.children.forEach { print(it) }
    }
}
