/*
 * Composable row content for the share button: a 20 dp share icon, an 8 dp gap, then a bold
 * titleMedium label. The label comes from passing the captured language and four fixed phrases to
 * tr, so the button text depends on the language given at construction.
 */
package com.example.ui.share

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr

internal class ShareButtonLabel(
    private val language: String
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        with(rowScope) {
            // A null contentDescription keeps the icon out of accessibility announcements, and the
            // label that follows describes the button instead.
            Icon(Icons.Default.Share, contentDescription = null, modifier = Modifier.size(20.dp))
            Spacer(modifier = Modifier.width(8.dp))
            Text(tr(language, "Gewohnheitskarte teilen", "გააზიარეთ ჩვევების ბარათი", "分享习惯成就卡", "Share Habit Card"), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        }
    }
}
