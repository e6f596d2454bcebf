/*
 * Defines three levels, LOW, MEDIUM and HIGH, which kotlinx.serialization encodes by their names
 * by default.
 */
package com.ixterex.shared

import kotlinx.serialization.Serializable

@Serializable
enum class ImpactLevel { LOW, MEDIUM, HIGH }
