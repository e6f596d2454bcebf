package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/** Category toggle handler for the expanded city card. */
internal class MapOpenCategoriesChangeHandler(
    private val openCategories: MutableState<Set<String>>,
) : (String) -> Unit {
    /**
     * Toggles [key] in the set of expanded category keys — removes it if present, adds it otherwise.
     */
    override fun invoke(key: String) {
        // Assigns a new set instead of mutating, so the state write is observed. Example: {a} with
        // key "a" becomes {}, and with key "b" becomes {a, b}.
        openCategories.value =
            if (openCategories.value.contains(key)) {
                openCategories.value - key
            } else {
                openCategories.value + key
            }
    }
}
