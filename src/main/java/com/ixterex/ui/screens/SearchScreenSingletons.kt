package com.ixterex.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import com.ixterex.ui.theme.Spacing

/**
 * Shared composable lambdas used as items of the search list.
 */
object SearchScreenSingletons {
    /**
     * The cast is unchecked (asContent) because composableLambdaInstance returns a general lambda
     * type; a wrong key or target type would fail only at call time. The number is a stable key for this
     * lambda, so it must not change between builds.
     */
    @Suppress("UNCHECKED_CAST")
    internal var header: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(-2016724970, false, SearchHeaderBlock.INSTANCE)
            .asContent()

    /**
     * Same pattern as [header] with its own key; the keys must differ so each lambda keeps
     * separate composition state.
     */
    @Suppress("UNCHECKED_CAST")
    internal var emptyResults: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(1176675853, false, SearchEmptyBlock.INSTANCE)
            .asContent()

    // Bottom spacing after the list content.
    internal var bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(Spacing.l))
    }
}
