/*
 * Provides the Compose pieces that show awareness alerts: category-to-icon and category-to-text
 * mappings, a severity label, a feed card, a horizontal picture strip and a small severity dot.
 * AlertCard builds on the others. It takes its icon from iconFor and its heading from
 * categoryLabel, and uses impactColor(alert.severity) for the tile, the icon tint and the category
 * text. It passes mediaUrl unchanged to AlertMediaStrip, and only when the alert has media.
 * MetaLine draws the place and date rows. Nothing is cached or shared between calls, so every
 * value is read again from the alert on each recomposition.
 */
package com.ixterex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Balance
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.HealthAndSafety
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.ixterex.R
import com.ixterex.shared.AlertCategory
import com.ixterex.shared.AwarenessAlertDto
import com.ixterex.shared.ImpactLevel
import com.ixterex.ui.screens.frenchDate
import com.ixterex.ui.theme.Guardian
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.theme.impactColor

/** Category -> icon. */
fun iconFor(category: AlertCategory): ImageVector = when (category) {
    // The when has no else branch, so a new category fails to compile until it gets an icon here
    // and a string in categoryLabel below.
    AlertCategory.MODE_OPERATOIRE -> Icons.Filled.DirectionsCar
    AlertCategory.ZONE_A_RISQUE -> Icons.Filled.Place
    AlertCategory.PREVENTION -> Icons.Filled.HealthAndSafety
    AlertCategory.DROITS -> Icons.Filled.Balance
    AlertCategory.FAIT_DIVERS -> Icons.Filled.Newspaper
}

/**
 * Marked composable because stringResource reads the current composition's resources, so the label
 * follows the device locale and can only be obtained during composition.
 */
@Composable
fun categoryLabel(category: AlertCategory): String = stringResource(
    when (category) {
        AlertCategory.MODE_OPERATOIRE -> R.string.alert_cat_mode
        AlertCategory.ZONE_A_RISQUE -> R.string.alert_cat_zone
        AlertCategory.PREVENTION -> R.string.alert_cat_prevention
        AlertCategory.DROITS -> R.string.alert_cat_rights
        AlertCategory.FAIT_DIVERS -> R.string.alert_cat_news
    },
)

/**
 * Maps each of the three impact levels to its own string resource, following the same pattern as
 * categoryLabel.
 */
@Composable
fun severityLabel(level: ImpactLevel): String = stringResource(
    when (level) {
        ImpactLevel.LOW -> R.string.impact_low
        ImpactLevel.MEDIUM -> R.string.impact_medium
        ImpactLevel.HIGH -> R.string.impact_high
    },
)

/** Feed card: impact color, category icon, title, optional pictures, place,
 *  date and author. [mediaUrl] maps a photo ref to a full URL. */
@Composable
fun AlertCard(
    alert: AwarenessAlertDto,
    mediaUrl: (String) -> String,
    expanded: Boolean = false,
    showDraftBadge: Boolean = false,
    onOpen: (() -> Unit)? = null,
) {
    // The clickable modifier is added only when onOpen is non-null, so cards without a handler get
    // no ripple or click semantics. Clipping before the background rounds the fill, and padding
    // comes last so the whole card, padding included, is the touch target.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Guardian.tiers.containerLowest)
            .then(if (onOpen != null) Modifier.clickable(onClick = onOpen) else Modifier)
            .padding(Spacing.m),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The same impact color is used at 14% alpha for the tile and at full strength for the
            // icon, so each severity shows a solid icon on a faint wash of its own color.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(impactColor(alert.severity).copy(alpha = 0.14f)),
                contentAlignment = Alignment.Center,
            ) {
                // The content description is null because the category label text next to the icon
                // already carries its meaning.
                Icon(
                    iconFor(alert.category),
                    null,
                    Modifier.size(20.dp),
                    tint = impactColor(alert.severity),
                )
            }
            Spacer(Modifier.width(Spacing.s))
            // The weight lets the text column take all leftover width, which keeps the optional
            // draft chip pinned to the right edge.
            Column(Modifier.weight(1f)) {
                Text(
                    categoryLabel(alert.category),
                    style = MaterialTheme.typography.labelSmall,
                    color = impactColor(alert.severity),
                    fontWeight = FontWeight.Bold,
                )
                // The title is capped at two lines when collapsed and three when expanded, with an
                // ellipsis on overflow.
                Text(
                    alert.title,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                    maxLines = if (expanded) 3 else 2,
                    overflow = TextOverflow.Ellipsis,
                    color = MaterialTheme.colorScheme.onSurface,
                )
            }
            // Both conditions must hold: a published alert never shows the chip, even when
            // showDraftBadge is true.
            if (showDraftBadge && !alert.published) {
                Spacer(Modifier.width(Spacing.s))
                GuardianChip(
                    text = stringResource(R.string.alert_draft),
                    containerColor = Guardian.tiers.containerHigh,
                    contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // The strip and its spacer are skipped together, so an alert without pictures leaves no
        // empty gap.
        if (alert.media.isNotEmpty()) {
            Spacer(Modifier.height(Spacing.s))
            AlertMediaStrip(alert, mediaUrl = mediaUrl)
        }
        Spacer(Modifier.height(Spacing.s))
        // The body shows four lines when collapsed; when expanded, Int.MAX_VALUE removes the
        // limit.
        Text(
            alert.body,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = if (expanded) Int.MAX_VALUE else 4,
            overflow = TextOverflow.Ellipsis,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(Spacing.s))
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Spacing.s),
        ) {
            // Nulls are dropped before joining. A neighborhood "A" with city "B" gives "A, B". A
            // missing neighborhood gives just "B". If both are missing, the list is empty and
            // takeIf returns null, so the place line is not drawn.
            listOfNotNull(alert.neighborhood, alert.city).takeIf { it.isNotEmpty() }?.let { place ->
                MetaLine(Icons.Filled.Place, place.joinToString(", "))
            }
            // The date line appears only when occurredOn is set, and its text comes from
            // frenchDate.
            alert.occurredOn?.let { occurred ->
                MetaLine(Icons.Filled.CalendarToday, occurred.frenchDate())
            }
        }
        Spacer(Modifier.height(Spacing.xs))
        // The author row is drawn for every alert, unlike the place and date lines above it.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Filled.Campaign,
                null,
                Modifier.size(14.dp),
                tint = MaterialTheme.colorScheme.outline,
            )
            Spacer(Modifier.width(6.dp))
            Text(
                alert.authorLabel,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.outline,
            )
        }
    }
}

/** Illustrative pictures of an alert. [mediaUrl] maps a photo ref to a
 *  full URL. */
@Composable
fun AlertMediaStrip(
    alert: AwarenessAlertDto,
    mediaUrl: (String) -> String,
) {
    // LazyRow composes only the tiles that are in view, which keeps alerts with many pictures
    // cheap.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(Spacing.s)) {
        // Each media item becomes its own tile, loaded from the URL that mediaUrl builds for its id.
        items(
            alert.media.size,
            @Suppress("UNCHECKED_CAST")
            (AlertMediaStripItemKey({ it.id }, alert.media) as (Int) -> Any),
            AlertMediaStripItemContentType(AlertMediaStripNullKey, alert.media),
        ) { AlertMediaStripItem(alert.media, mediaUrl).invoke(this, it) }
    }
}

/**
 * Shared by the place and date entries: a 14dp decorative icon, an xs gap and a small label, all
 * in onSurfaceVariant.
 */
@Composable
private fun MetaLine(icon: ImageVector, value: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            icon,
            null,
            Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.width(Spacing.xs))
        Text(
            value,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/** Compact severity dot. */
@Composable
fun SeverityDot(level: ImpactLevel) {
    // A 10dp circle filled with the level's impact color. It has no text or description, so the
    // severity is shown by color alone.
    Box(
        modifier = Modifier
            .size(10.dp)
            .clip(CircleShape)
            .background(impactColor(level)),
    )
}
