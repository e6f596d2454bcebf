package com.ixterex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixterex.R
import com.ixterex.shared.AttachmentDto
import com.ixterex.shared.MessageDto
import com.ixterex.shared.ReportDto
import com.ixterex.ui.label
import com.ixterex.ui.screens.frenchDate
import com.ixterex.ui.theme.Guardian
import com.ixterex.ui.theme.Spacing
import com.ixterex.ui.theme.impactContainerColor
import com.ixterex.ui.theme.onImpactContainerColor

/** Icon and text on a coloured rounded band (errors, notes, notices). */
@Composable
fun DetailBanner(icon: ImageVector, text: String, containerColor: Color, contentColor: Color) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(containerColor).padding(Spacing.m),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = contentColor, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(Spacing.s))
        Text(text, color = contentColor, style = MaterialTheme.typography.bodyMedium)
    }
}

/** Small rounded label. */
@Composable
fun GuardianChip(text: String, containerColor: Color, contentColor: Color) {
    Text(
        text,
        Modifier.clip(RoundedCornerShape(50)).background(containerColor).padding(horizontal = 10.dp, vertical = 4.dp),
        color = contentColor,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.SemiBold,
    )
}

/** The facts of a report: reference, type, place, date, impact, account of the facts. */
@Composable
fun ReportFacts(report: ReportDto) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Guardian.tiers.containerLowest).padding(Spacing.m),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
    ) {
        Text(stringResource(R.string.report_reference, report.reference), style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(report.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text(report.otherTypeLabel?.takeIf { it.isNotBlank() } ?: report.typeAgression.label(), style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.primary)
        Text(listOfNotNull(report.neighborhood, report.city).joinToString(", "), style = MaterialTheme.typography.bodyMedium)
        Text(
            report.incidentTime?.let { stringResource(R.string.report_facts_on_at, report.incidentDate.frenchDate(), it) }
                ?: stringResource(R.string.report_facts_on, report.incidentDate.frenchDate()),
            style = MaterialTheme.typography.bodyMedium,
        )
        GuardianChip(
            stringResource(R.string.report_severity_chip, report.impactLevel.label()),
            impactContainerColor(report.impactLevel), onImpactContainerColor(report.impactLevel),
        )
        Text(report.description, style = MaterialTheme.typography.bodyMedium)
        // Optional fields show only when filled.
        listOf(
            R.string.field_narrative_label to report.narrativeTestimony, R.string.field_accused to report.accusedName,
            R.string.field_witnesses to report.witnesses, R.string.field_source_media to report.sourceMedia,
            R.string.field_judicial_status to report.judicialStatus,
        ).forEach { (label, value) ->
            if (!value.isNullOrBlank()) Text("${stringResource(label)} : $value", style = MaterialTheme.typography.bodySmall)
        }
        report.submittedAt?.let {
            Text(stringResource(R.string.report_filed_on, it.frenchDate()), style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * The attachments of a report by name and size; staff get open/save actions when [onOpen] /
 * [onSave] are given ([urlFor] and [bearerToken] are for those who load the files themselves).
 */
@Composable
fun AttachmentsCard(
    attachments: List<AttachmentDto>,
    urlFor: ((AttachmentDto) -> String)? = null,
    bearerToken: String? = null,
    onOpen: ((AttachmentDto) -> Unit)? = null,
    onSave: ((AttachmentDto) -> Unit)? = null,
) {
    if (attachments.isEmpty()) return
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Guardian.tiers.containerLowest).padding(Spacing.m),
    ) {
        Text(stringResource(R.string.detail_attachments), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
        attachments.forEach { a ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.AttachFile, contentDescription = null, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(Spacing.xs))
                Text("${a.fileName} (${(a.fileSize + 1023) / 1024} Ko)", Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
                onOpen?.let { TextButton(onClick = { it(a) }) { Text(stringResource(R.string.detail_open_attachment)) } }
                onSave?.let { TextButton(onClick = { it(a) }) { Text(stringResource(R.string.detail_save_attachment)) } }
            }
        }
    }
}

/** One message of a thread: mine on the right, the other side's on the left. */
@Composable
fun MessageBubble(message: MessageDto, fromMe: Boolean, senderLabel: String) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = if (fromMe) Alignment.End else Alignment.Start) {
        Text("$senderLabel · ${message.createdAt.frenchDate()}", style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(
            message.content,
            Modifier.widthIn(max = 300.dp).clip(RoundedCornerShape(12.dp))
                .background(if (fromMe) MaterialTheme.colorScheme.primaryContainer else Guardian.tiers.containerHigh)
                .padding(Spacing.sm),
            color = if (fromMe) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
