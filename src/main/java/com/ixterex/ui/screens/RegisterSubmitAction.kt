/*
 * Forwards the four current field values to the registration callback.
 */
package com.ixterex.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Holds the states rather than their values, so each call sends whatever the fields contain at
 * that moment.
 */
private class RegisterSubmitAction(
    private val onRegister: (String, String, String, String) -> Unit,
    private val email: MutableState<String>,
    private val password: MutableState<String>,
    private val alias: MutableState<String>,
    private val phone: MutableState<String>
) : Function0<Unit> {
    /**
     * Passes the values in the order email, password, alias, phone.
     */
    override fun invoke() {
        onRegister(email.value, password.value, alias.value, phone.value)
    }
}
