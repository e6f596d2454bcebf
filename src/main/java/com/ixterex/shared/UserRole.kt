package com.ixterex.shared

import kotlinx.serialization.Serializable

/** Account roles; serialized by name. Every role but CITIZEN and VICTIM is staff. */
@Serializable
enum class UserRole {
    CITIZEN,
    VICTIM,
    INSTITUTION,
    ALLY,
    VOLUNTEER,
    NGO,
    INVESTIGATOR,
    MODERATOR,
    ADMIN,
}
