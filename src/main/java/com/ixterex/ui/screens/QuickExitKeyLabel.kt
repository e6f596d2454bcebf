package com.ixterex.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

// Button content showing the key's label
internal fun QuickExitKeyLabel(key: String): @Composable RowScope.() -> Unit = {
    Text(
        text = key,
        fontSize = 24.sp
    )
}
