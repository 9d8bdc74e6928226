/*
 * Draws a stateless, full-width rounded card holding one centred line of secondary-coloured text
 * in the given language. It takes no callbacks, so nothing happens when it is tapped.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.appCard
import com.example.ui.theme.textSecondary

/** Takes the place of the habit rows when the selected day has none. */
@Composable
fun TodayEmptyStateCard(language: String) {
    // The test tag lets UI tests check that this card appears when the selected day has no rows.
    Card(
        modifier = Modifier.fillMaxWidth().testTag("today_empty_state"),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        // The text fills the card's width so that TextAlign.Center centres it across the whole
        // card. The 24 dp padding gives the card its height.
        Text(
            text = tr(language, "An diesem Tag sind keine Gewohnheiten aktiv", "ამ დღეს აქტიური ჩვევები არ არის", "这一天没有进行中的习惯", "No habits active on this day"),
            color = textSecondary,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(24.dp)
        )
    }
}
