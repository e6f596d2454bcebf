/*
 * Accepts a day only when its millis are at or before today.
 */
package com.ixterex.ui.screens

internal class NewReportNotFutureDayPredicate(
    private val today: Long
) : (Long) -> Boolean {
    override fun invoke(millis: Long): Boolean {
        return millis <= today
    }
}
