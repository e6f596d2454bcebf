/*
 * Holds one snapshot of the profile screen: the loaded user, loading, saving and deletion flags,
 * per-field errors, a deletion preview and which ProfileTab pane is open.
 */
package com.ixterex.ui.viewmodel

import com.ixterex.shared.AccountDeletionPreviewDto
import com.ixterex.shared.UserDto
import com.ixterex.ui.screens.ProfileTab

data class ProfileUiState(
    val user: UserDto? = null,
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val error: String? = null,
    val fieldErrors: Map<String, String> = emptyMap(),
    val profileSaved: Boolean = false,
    val passwordChanged: Boolean = false,
    val deletionPreview: AccountDeletionPreviewDto? = null,
    val isDeleting: Boolean = false,
    val isDeleted: Boolean = false,
    val openPane: ProfileTab? = null,
)
