/*
 * Draws one folder as a single row: a circular badge holding the folder's mapped icon, the folder
 * name, and a trailing check mark. isCurrent decides whether the row reads as selected, switching
 * the name's colour and weight and showing the check. isEInk only changes the badge fill. fColor
 * tints the icon, the badge, the selected name and the check.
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
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary

@Composable
fun FolderRow(
    folder: HabitFolder, 
    isCurrent: Boolean, 
    isEInk: Boolean, 
    fColor: Color
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // On e-ink the badge is filled with the opaque progressTrack colour. Otherwise it uses
        // fColor at 20% alpha, so a fully opaque fColor gives a faint circle of the same hue
        // behind the full-strength icon.
        Box(
            modifier = Modifier
                .size(28.dp)
                .clip(CircleShape)
                .background(if (isEInk) progressTrack else fColor.copy(alpha = 0.2f)),
            contentAlignment = Alignment.Center
        ) {
            // The content description is null because the folder name beside it already labels the
            // row.
            Icon(
                HabitIconMapping.getIcon(folder.icon), 
                null, 
                modifier = Modifier.size(16.dp), 
                tint = fColor
            )
        }
        // weight(1f) gives the name all the width the badge and check leave. Together with
        // maxLines = 1 and the ellipsis, a long name is cut short instead of pushing the check
        // mark out of the row.
        Text(
            folder.name, 
            modifier = Modifier.weight(1f),
            color = if (isCurrent) fColor else textPrimary,
            fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium
        )
        // The check is drawn only for the current folder, so other rows end where their name ends.
        if (isCurrent) {
            Icon(Icons.Default.Check, "Selected", modifier = Modifier.size(18.dp), tint = fColor)
        }
    }
}
