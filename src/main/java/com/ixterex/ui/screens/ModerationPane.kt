package com.ixterex.ui.screens

/** Top-level moderation area. */
enum class ModerationPane {
    /**
     * Declaration order sets each value's ordinal; reordering changes ordinals.
     */
    QUEUE,
    MAP,
    ALERTS,
    ACCOUNTS
}
