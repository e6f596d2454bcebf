package com.ixterex.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.History
import androidx.compose.ui.graphics.vector.ImageVector

import com.ixterex.R

/**
 * Abas do app: caminho da rota + ícone + label.
 */
enum class AppTab(val route: String, val icon: ImageVector, val labelRes: Int) {
    /**
     * Each route string must stay unique, because it names the navigation destination for the tab;
     * the label is a string resource id.
     */
    ALERTS("alerts", Icons.Filled.Campaign, R.string.tab_alerts),
    REPORT("report", Icons.Filled.AddCircle, R.string.tab_report),
    TRACKING("tracking", Icons.Filled.History, R.string.tab_tracking),
    MODERATION("moderation", Icons.Filled.Gavel, R.string.tab_moderation),
}
