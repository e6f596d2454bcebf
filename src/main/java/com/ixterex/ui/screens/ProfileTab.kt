package com.ixterex.ui.screens

/**
 * Declaration order sets each tab's ordinal, so reordering changes any index derived from it.
 * SECURITY and SETTINGS show the security pane; every other pane shows the identity pane.
 */
enum class ProfileTab(private val en: String, private val fr: String) {
    IDENTITY("Identity", "Identité"),
    SECURITY("Security", "Sécurité"),
    APPLY("My account", "Mon compte"),
    JUDGMENTS("Institution account", "Compte institution"),
    ALLIES("Ally account", "Compte allié"),
    VOLUNTEER("Volunteer account", "Compte bénévole"),
    ADMIN("Administrator account", "Compte administrateur"),
    MY("My account", "Mon compte"),
    COMPLAINTS("My complaints", "Mes plaintes"),
    SETTINGS("Settings", "Paramètres");

    /** The pane's title in the app language. */
    fun label(english: Boolean): String = if (english) en else fr
}
