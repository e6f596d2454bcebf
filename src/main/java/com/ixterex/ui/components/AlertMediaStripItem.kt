/*
 * Draws one fixed-size tile of a media strip for the item at a given index. The class implements a
 * composable function of (LazyItemScope, Int), which is the same shape as a lazy-list item-content
 * lambda, so the caller supplies only an index. Image items load a remote picture through Coil
 * from the URL that mediaUrl builds. Every other item gets a play icon and its file name. Any
 * non-blank caption is then drawn over the bottom of the tile.
 */
package com.ixterex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.ixterex.shared.AttachmentType
import com.ixterex.shared.AwarenessMediaDto
import com.ixterex.ui.theme.Guardian
import com.ixterex.ui.theme.Spacing

/**
 * items is the list the index points into, and mediaUrl turns an item id into the address that
 * AsyncImage loads.
 */
class AlertMediaStripItem(
    val items: List<AwarenessMediaDto>,
    val mediaUrl: (String) -> String
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or get throws IndexOutOfBoundsException; the scope
        // argument is never used.
        val dto: AwarenessMediaDto = items.get(index)
        // The 180 by 120 dp tile is clipped to rounded corners and filled first, so a loading
        // image or a non-image item still shows a coloured box.
        Box(
            modifier = Modifier
                .size(180.dp, 120.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Guardian.tiers.containerHigh),
            contentAlignment = Alignment.Center
        ) {
            // Only IMAGE loads a picture; any other AttachmentType falls through to the icon and
            // file name.
            if (dto.fileType == AttachmentType.IMAGE) {
                // Crop fills the 120 dp height across the box width and trims whatever overflows,
                // so every image keeps the tile's shape.
                AsyncImage(
                    model = mediaUrl(dto.id),
                    contentDescription = dto.caption,
                    modifier = Modifier.fillMaxWidth().height(120.dp),
                    contentScale = ContentScale.Crop
                )
            } else {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // With a null contentDescription, accessibility services skip the icon as
                    // decorative.
                    Icon(
                        imageVector = Icons.Filled.PlayCircle,
                        contentDescription = null,
                        modifier = Modifier.size(32.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    Spacer(modifier = Modifier.height(Spacing.xs))
                    // Long file names are cut to one line ending in an ellipsis, so the tile
                    // height never grows.
                    Text(
                        text = dto.fileName,
                        modifier = Modifier.padding(horizontal = Spacing.s),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            // Caption overlay, shown only when the caption is not blank
            val caption: String? = dto.caption?.takeIf { it.isNotBlank() }
            // Box stacks its children in order, so this overlay is drawn over the image or icon
            // drawn before it.
            if (caption != null) {
                // The strip sits at the bottom-left on a scrim at 55 percent alpha, which keeps
                // the caption readable over a photo.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.55f))
                        .padding(horizontal = Spacing.s, vertical = Spacing.xs)
                ) {
                    Text(
                        text = caption,
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.inverseOnSurface,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
