package com.ixterex.shared

import kotlinx.serialization.Serializable

/**
 * Request body for changing whether an account is disabled.
 *
 * @param disabled Whether the account should be disabled.
 * @param reason Optional reason for the change.
 */
@Serializable
data class SetAccountStatusRequest(
    val disabled: Boolean,
    val reason: String? = null
)
