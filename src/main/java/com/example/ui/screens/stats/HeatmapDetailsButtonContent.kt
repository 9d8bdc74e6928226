/*
 * Fills a row with the contents of a heatmap details button: a bold label, a 4 dp gap and a 16 dp
 * chevron whose horizontal offset comes from arrowOffsetX, so the caller can animate the arrow
 * while the text stays put.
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

internal object HeatmapDetailsButtonContent {
    @Composable
    operator fun invoke(
        scope: RowScope,
        language: String,
        arrowOffsetX: State<Dp>,
    ) {
        with(scope) {
            // The language code and five fixed labels go to tr, which supplies the text shown.
            Text(text = tr(
                        language,
                        "Anzeigen",
                        "ხედი",
                        "查看",
                        "View",
                        "Voir",
                    ), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
            Spacer(modifier = Modifier.width(4.dp))
            // Reading arrowOffsetX.value during composition makes this content recompose when the
            // offset changes, and offset shifts the drawn icon without changing the space the row
            // reserves.
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = "Go to date",
                modifier = Modifier
                    .offset(x = arrowOffsetX.value)
                    .size(16.dp)
            )
        }
    }
}
