/*
 * Lists the app's tabs. Each tab pairs a navigation route string with an icon and a string
 * resource id for its label. label resolves that id with stringResource, so it can only be called
 * from composable code. Its english flag does not change the result, because the text follows the
 * app's current resource locale.
 */
package com.ixterex.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.People
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.vector.ImageVector

import com.ixterex.R

/**
 * Abas do app: caminho da rota + ícone + label.
 */
enum class AppTab(val route: String, val icon: ImageVector, val labelRes: Int) {
    /**
     * Every entry has its own route, but label resources can repeat across entries, as MODERATE
     * shows.
     */
    ALERTS("alerts", Icons.Filled.Campaign, R.string.tab_alerts),
    REPORT("report", Icons.Filled.AddCircle, R.string.tab_report),
    TRACKING("tracking", Icons.Filled.History, R.string.tab_tracking),
    MODERATION("moderation", Icons.Filled.Gavel, R.string.tab_moderation),
    /**
     * The label comes from home_my_reports rather than from a tab_ resource.
     */
    REPORTS("reports", Icons.Filled.Folder, R.string.home_my_reports),
    /**
     * This entry shares tab_moderation with MODERATION, so both tabs show the same text and only
     * the route and icon tell them apart.
     */
    MODERATE("moderate", Icons.Filled.Inbox, R.string.tab_moderation),
    COMPLAINTS("complaints", Icons.Filled.AdminPanelSettings, R.string.tab_complaints),
    MAP("map", Icons.Filled.Map, R.string.tab_map),
    /**
     * The label is borrowed from moderation_tab_accounts.
     */
    PEOPLE("people", Icons.Filled.People, R.string.moderation_tab_accounts),
    ACCOUNT("account", Icons.Filled.AccountCircle, R.string.account_title);

    /** The tab's label in the app language (the resources follow [english]). */
    @Composable
    fun label(@Suppress("UNUSED_PARAMETER") english: Boolean): String = stringResource(labelRes)
}
