/*
 * Five alert categories, declared without the @Serializable annotation.
 */
package com.ixterex.shared

enum class AlertCategory { MODE_OPERATOIRE, ZONE_A_RISQUE, PREVENTION, DROITS, FAIT_DIVERS }
