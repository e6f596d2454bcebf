package com.ixterex.ui.viewmodel

import com.ixterex.shared.AccountDeletionPreviewDto
import com.ixterex.shared.UserDto

/**
 * Every field defaults to null, empty or false, so ProfileUiState() has no user, no error and no
 * flags set.
 */
data class ProfileUiState(
    val user: UserDto? = null,
    val loading: Boolean = false,
    val saving: Boolean = false,
    val error: String? = null,
    val fieldErrors: Map<String, String> = emptyMap(),
    val savedProfile: Boolean = false,
    val savedPassword: Boolean = false,
    val deletionPreview: AccountDeletionPreviewDto? = null,
    val deleting: Boolean = false,
    val deleted: Boolean = false,
)
