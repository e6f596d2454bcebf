package com.ixterex

/** Stable identifiers for navigation routes. */
object Routes {
    /**
     * These strings must match the route names used at registration and navigation, so renaming
     * one breaks the lookup.
     */
    const val HOME = "home"
    const val QUICK_EXIT = "quick_exit"
    const val NEW_REPORT = "new_report"
}
