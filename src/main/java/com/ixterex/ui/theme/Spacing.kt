package com.ixterex.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Spacing scale. Use these instead of ad-hoc `.dp` literals.
 */
object Spacing {
    /** Atomic gap between glyphs. */
    val xs: Dp = 4.dp
    /** Inner leading/trailing padding of key cards. */
    val sm: Dp = 12.dp
    /** Standard card padding, hero padding, horizontal layout margin. */
    val md: Dp = 24.dp
    /** Big breathing gap between sections. */
    val lg: Dp = 40.dp
    /** Hero padding, dialog interior. */
    val xl: Dp = 64.dp

    // Plain 4/8/16/24 steps.
    val half: Dp = 4.dp
    /**
     * half equals xs and l equals md, so the two scales overlap at 4 and 24 dp.
     */
    val s: Dp = 8.dp
    val m: Dp = 16.dp
    val l: Dp = 24.dp
    /**
     * 48 dp is the usual Material minimum for a touch target, so tappable elements should not
     * shrink below it.
     */
    val touchTarget: Dp = 48.dp
}
