/*
 * Holds a serializable profile-update payload whose three text fields are all optional.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

/**
 * The null defaults let decoding succeed when keys are absent, leaving those fields null.
 */
@Serializable
data class UpdateProfileRequest(
    val phone: String? = null,
    val fullName: String? = null,
    val address: String? = null
)
