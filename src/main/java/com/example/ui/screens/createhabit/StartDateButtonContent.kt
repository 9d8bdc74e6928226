/*
 * Lays out a calendar icon, a stacked label and date, and a trailing arrow in one row, to sit
 * inside a button owned by the caller. The date arrives already formatted as startDateStr and is
 * shown verbatim. This composable formats no date and handles no click.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

/** Inside of the start-date button on the schedule step: label and the formatted date. */
@Composable
fun StartDateButtonContent(language: String, activeColor: Color, startDateStr: String) {
    // fillMaxWidth with 16 dp padding makes the row span the whole button.
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the leading icon takes activeColor; the texts and the arrow keep theme colors.
        Icon(Icons.Filled.DateRange, contentDescription = null, tint = activeColor, modifier = Modifier.size(20.dp))
        // weight(1f) gives the label column the leftover width, which pushes the arrow to the
        // row's end.
        Column(Modifier.weight(1f)) {
            Text(
                tr(language, "Startdatum", "დაწყების თარიღი", "开始日期", "Start Date", "Date de début"),
                style = MaterialTheme.typography.labelMedium,
                color = TextSecondary,
                fontWeight = FontWeight.SemiBold
            )
            // Shown bold in a larger style than the label, so the date is the row's main text.
            Text(startDateStr, style = MaterialTheme.typography.titleMedium, color = TextPrimary, fontWeight = FontWeight.Bold)
        }
        // The AutoMirrored arrow flips in right-to-left layouts so it points in the reading
        // direction. Both icons have null descriptions because the texts carry the meaning.
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = TextSecondary)
    }
}
