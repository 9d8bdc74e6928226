/*
 * Draws one row for a folder: a small circular badge holding the folder's icon, the folder's name,
 * and a check mark when the row is the current folder. The passed color tints the badge, its icon
 * and the check. isCurrent decides whether the name uses that color in bold or the theme's
 * textPrimary at medium weight, and whether the check appears at all. invoke is @Composable, so it
 * can only be called from inside a composition.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.example.data.HabitFolder
import com.example.ui.HabitIconMapping
import com.example.ui.theme.textPrimary

class FolderOptionContent(
    private val color: Color,
    private val folder: HabitFolder,
    private val isCurrent: Boolean
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The badge fill is the color at 20% alpha, so the icon tinted with the full color
            // stands out against it. Clip comes before background so the fill stays inside the
            // 28dp circle.
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(color.copy(alpha = 0.2f)),
                contentAlignment = Alignment.Center
            ) {
                // The null contentDescription lets accessibility services skip this icon. The name
                // text beside it already carries the meaning.
                Icon(
                    HabitIconMapping.getIcon(folder.icon),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = color
                )
            }
            // weight(1f) gives the name all the width left after the badge and the check. A long
            // name is therefore cut to one line with an ellipsis instead of pushing the check off
            // the row.
            Text(
                text = folder.name,
                modifier = Modifier.weight(1f),
                color = if (isCurrent) color else textPrimary,
                fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
            )
            // Only the current folder shows the check. For other rows the slot stays empty, and
            // the weighted name takes up that space.
            if (isCurrent) {
                Icon(
                    Icons.Default.Check,
                    contentDescription = "Selected",
                    modifier = Modifier.size(18.dp),
                    tint = color
                )
            }
        }
    }
}
