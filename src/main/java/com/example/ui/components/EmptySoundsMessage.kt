/*
 * Shows a centred placeholder inside a lazy list item: a faint speaker-off icon above a localised
 * note saying no custom sounds exist yet. As an extension on LazyItemScope, it can only be called
 * from inside a lazy list's item content.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.theme.TextSecondary
import com.lanvavex.habits.R

@Composable
fun LazyItemScope.EmptySoundsMessage(language: String) {
    // Full width with 24 dp vertical padding and 8 dp spacing keeps the icon and the text centred
    // as one block within the row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // contentDescription is null because the text below carries the meaning; half alpha makes
        // the icon fainter than that text.
        Icon(
            painter = painterResource(R.drawable.ic_volume_off),
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            tint = TextSecondary.copy(alpha = 0.5f)
        )
        // The text comes from tr, given the current language and German, Georgian, Chinese and
        // English versions of one sentence.
        Text(
            tr(
                language,
                "Noch keine eigenen Sounds importiert.",
                "მორგებული ხმები ჯერ არ არის იმპორტირებული.",
                "尚未导入任何自定义声音。",
                "No custom sounds imported yet."
            ),
            color = TextSecondary,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
