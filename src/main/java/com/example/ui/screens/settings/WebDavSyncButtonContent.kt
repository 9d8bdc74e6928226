/*
 * Composable content for the sync button row, drawing a leading glyph, an 8dp gap and the
 * translated "Sync now" label, all in white. The leading glyph depends on isSyncing: a spinner
 * while it is true, otherwise the sync icon. Because the State is read during composition, the
 * glyph swaps as soon as its owner changes the value.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr

class WebDavSyncButtonContent(
    private val lang: String,
    private val isSyncing: State<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // The spinner is 16dp with a 2dp stroke, while the icon below is 18dp.
        if (isSyncing.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp,
                color = Color.White
            )
        } else {
            // contentDescription is null because the label beside it already names the action.
            Icon(
                Icons.Default.Sync,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color.White
            )
        }
        // The spacer and label come after the if/else, so they render in both states and only the
        // glyph changes.
        Spacer(Modifier.width(8.dp))
        Text(
            text = tr(
                language = lang,
                de = "Jetzt syncen",
                ka = "სინქრონიზაცია",
                zh = "立即同步",
                en = "Sync now",
                fr = "Synchroniser"
            ),
            color = Color.White,
            fontWeight = FontWeight.SemiBold
        )
    }
}
