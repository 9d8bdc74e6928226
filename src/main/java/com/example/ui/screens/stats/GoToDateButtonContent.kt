/*
 * Draws the inside of a go-to-date button within a row: a bold localized label, a 4 dp gap, then a
 * 16 dp chevron icon.
 */
package com.example.ui.screens.stats

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.example.tr

@Composable
internal fun RowScope.GoToDateButtonContent(language: String, cellArrowOffsetX: State<Dp>) {
    Text(
        text = tr(language, "Anzeigen", "ხედი", "查看", "View"),
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.bodyMedium
    )
    Spacer(Modifier.width(4.dp))
    // Only the icon carries the offset modifier, so the arrow shifts sideways by the current
    // offset while the label stays in place.
    Icon(
        imageVector = Icons.Default.ChevronRight,
        contentDescription = "Go to date",
        modifier = Modifier
            .offset(x = cellArrowOffsetX.value)
            .size(16.dp)
    )
}
