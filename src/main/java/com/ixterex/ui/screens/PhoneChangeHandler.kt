/*
 * Copies each string it receives into the held phone state, discarding the earlier value.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

private class PhoneChangeHandler(
    private val phone: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        phone.value = value
    }
}
