/*
 * Map time-window filters, each carrying the month count sent to moderationMap.
 */
package com.ixterex.ui.viewmodel

/**
 * ALL passes null months, so the request carries no month limit.
 */
enum class MapWindow(val months: Int?) { QUARTER(3), YEAR(12), ALL(null) }
