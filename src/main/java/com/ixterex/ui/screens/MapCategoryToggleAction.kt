package com.ixterex.ui.screens

/** Toggle handler — invoked with the category key string. */
internal class MapCategoryToggleAction(
    private val onToggleCategory: (String) -> Unit,
    private val key: String,
) : () -> Unit {
    /**
     * The key is fixed at construction, so each row's handler always toggles the same category.
     */
    override fun invoke() = onToggleCategory(key)
}
