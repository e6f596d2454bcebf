package com.ixterex.ui.viewmodel

/** UI state for the forgot/reset-password flow. */
data class ForgotPasswordUiState(
    val step: ResetStep = ResetStep.REQUEST,
    val email: String = "",
    val working: Boolean = false,
    val error: String? = null,
    val fieldErrors: Map<String, String> = emptyMap(),
)
