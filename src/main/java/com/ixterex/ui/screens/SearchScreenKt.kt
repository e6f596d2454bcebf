package com.ixterex.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shared composable lambdas used as items of the search list.
 */
object `ComposableSingletons$SearchScreenKt` {
    /**
     * The cast is unchecked (asContent) because composableLambdaInstance returns a general lambda
     * type; a wrong key or target type would fail only at call time. The number is a stable key for this
     * lambda, so it must not change between builds.
     */
    @Suppress("UNCHECKED_CAST")
    internal var lambda_1: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(-2016724970, false, `ComposableSingletons$SearchScreenKt$1`.INSTANCE)
            .asContent()

    /**
     * Same pattern as lambda_1 with its own key; the keys must differ so each lambda keeps
     * separate composition state.
     */
    @Suppress("UNCHECKED_CAST")
    internal var lambda_2: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(1176675853, false, `ComposableSingletons$SearchScreenKt$2`.INSTANCE)
            .asContent()

    // Bottom spacing after the list content.
    internal var lambda_3: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(24.dp))
    }
}
