/*
 * Serializable set of aggression kinds; kotlinx.serialization encodes each constant by its name by
 * default.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
enum class AggressionType {
    FEMINICIDE_MEURTRE,
    ENLEVEMENT_DISPARITION,
    PHYSIQUE,
    SEXUELLE,
    VERBALE,
    PSYCHOLOGIQUE,
    CYBERHARCELEMENT,
    ECONOMIQUE,
    VOL,
    AUTRE
}
