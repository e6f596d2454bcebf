package com.ixterex.ui.screens

/**
 * Declaration order sets each tab's ordinal, so reordering changes any index derived from it.
 */
enum class ProfileTab { IDENTITY, SECURITY }
