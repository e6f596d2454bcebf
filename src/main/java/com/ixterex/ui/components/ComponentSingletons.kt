/*
 * Defines each content lambda once as a val inside a nested object, so every use refers to the
 * same instance instead of building a new lambda at each call site. The pager lambdas take a
 * RowScope receiver and lay out an 18 dp chevron and a text label with an xs gap between them. The
 * back icon stands alone.
 */
package com.ixterex.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixterex.R
import com.ixterex.ui.theme.Spacing

/**
 * Holds the singleton Compose lambdas passed as content slots by the app shell and the pager.
 */
internal object ComponentSingletons {
    /**
     * Nested object names say which part each lambda serves: the app shell or the pager buttons.
     */
    object AppShell {
        /**
         * The icon carries its own localized description because nothing else in this lambda
         * labels it, and it uses onSurface so it contrasts with the surface color.
         */
        internal val backIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = stringResource(id = R.string.action_back),
                tint = MaterialTheme.colorScheme.onSurface,
            )
        }
    }

    // Contents of the pager's previous and next buttons.
    object PagerButtons {
        /**
         * The chevron comes first and has no description, since the text that follows already
         * names the action.
         */
        internal val previousContent: @Composable RowScope.() -> Unit = {
            Icon(
                imageVector = Icons.Filled.ChevronLeft,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
            Spacer(modifier = Modifier.width(Spacing.xs))
            Text(text = stringResource(id = R.string.pager_previous))
        }

        /**
         * Mirrors previousContent with the label first and the chevron last, so the arrow sits on
         * the side it points to.
         */
        internal val nextContent: @Composable RowScope.() -> Unit = {
            Text(text = stringResource(id = R.string.pager_next))
            Spacer(modifier = Modifier.width(Spacing.xs))
            Icon(
                imageVector = Icons.Filled.ChevronRight,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
        }
    }
}
