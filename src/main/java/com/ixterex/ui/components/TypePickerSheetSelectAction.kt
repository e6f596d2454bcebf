package com.ixterex.ui.components

import com.ixterex.shared.AggressionType

// Click action that reports the chosen type to the picker's callback.
internal class TypePickerSheetSelectAction(
    private val onSelect: (AggressionType) -> Unit,
    private val type: AggressionType,
) : () -> Unit {
    /**
     * Captures the type at creation, so each option reports its own value when clicked.
     */
    override fun invoke() {
        onSelect(type)
    }
}
