/*
 * Draws the content of the audio settings button, laid out in a row: an 18 dp music-library icon,
 * an 8 dp gap, then bold text. The icon and the text share the primaryViolet color.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.primaryViolet

private class AudioSettingsButtonLabel(
    val language: String
): @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // A null contentDescription keeps accessibility services from announcing the icon on its
        // own, so the text beside it carries the meaning.
        Icon(
            imageVector = Icons.Default.LibraryMusic,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = primaryViolet
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The label comes from tr, which receives language and four fixed phrasings in the same
        // order each time.
        Text(
            tr(
              language,
              "Klangwelten verwalten",
              "ხმების მართვა",
              "管理白噪音",
              "Manage Soundscapes"
            ),
            color = primaryViolet,
            fontWeight = FontWeight.Bold
        )
    }
}
