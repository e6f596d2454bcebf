/*
 * Writes each string it receives into the held alias state, replacing the previous value.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

private class AliasChangeHandler(
    private val alias: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        alias.value = value
    }
}
