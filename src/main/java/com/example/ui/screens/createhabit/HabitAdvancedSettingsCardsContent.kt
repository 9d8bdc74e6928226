/*
 * Renders the start-date section of the habit settings inside a ColumnScope: a header row with a
 * calendar icon, a localized title and an info button, then a clickable card. The host supplies
 * the language, the start date string and two callbacks. The info button's title and body reach
 * onShowInfoDialog through a remembered HabitAdvancedSettingsCardsInfoForwarder.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary

/**
 * Implements the composable ColumnScope extension function type, so an instance can be passed
 * wherever such a content lambda is expected.
 */
internal class HabitAdvancedSettingsCardsContent(
    private val onStartDateClick: () -> Unit,
    private val language: String,
    private val onShowInfoDialog: (String, String) -> Unit,
    private val startDateStr: String,
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(p1: ColumnScope) {
        // Unit.also runs the layout block and returns Unit; the incoming scope p1 is not used,
        // because a nested Column with 14 dp padding and 12 dp gaps holds the header and the card.
        return Unit.also { Column(
                modifier = Modifier.padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Filled.DateRange,
                        contentDescription = "Startdatum",
                        modifier = Modifier.size(18.dp),
                        tint = primaryViolet
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // tr is given the language and four alternative strings, and the same call is
                    // repeated for the info title.
                    Text(text = com.example.tr(language, "Startdatum", "დაწყების თარიღი", "开始日期", "Start Date"), color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                    Spacer(modifier = Modifier.width(4.dp))
                    // remember keyed on onShowInfoDialog keeps one forwarder across recompositions
                    // and builds a new one only when the callback instance changes; the body text
                    // comes from a three-argument tr.
                    com.example.ui.components.InfoIconButton(com.example.tr(language, "Startdatum", "დაწყების თარიღი", "开始日期", "Start Date"), com.example.tr(language, "📅 Flexibler Start:\n\n• Startdatum: Ab welchem Tag die Gewohnheit aktiv getrackt wird (z. B. heute oder am kommenden Montag).", "📅 Flexible Start:\n\n• Start Date: Day tracking begins (e.g. today or next Monday)."), remember(onShowInfoDialog) { HabitAdvancedSettingsCardsInfoForwarder(onShowInfoDialog) })
                }
            // clickable wraps the whole card, so a tap anywhere on it calls onStartDateClick; the
            // inner content is built from startDateStr.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onStartDateClick),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = appCard),
                border = BorderStroke(1.dp, appBorder),
                content = HabitAdvancedSettingsCardsDetails(startDateStr)
            ) } }
    }
}
