package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Creates the initial, empty set of open categories. */
internal object MapOpenCategoriesStateFactory : () -> MutableState<Set<String>> {
    /**
     * Starts empty, so no category is open until a row toggles one.
     */
    override fun invoke(): MutableState<Set<String>> = mutableStateOf<Set<String>>(emptySet())
}
