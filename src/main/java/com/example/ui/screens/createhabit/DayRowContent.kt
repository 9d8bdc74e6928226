/*
 * Draws one row for a chosen yearly date, with a text label on the left and a small remove button
 * on the right, spaced apart by SpaceBetween. dateStr is both shown in the label and passed back
 * to onRemoveYearDay, so the caller finds the date to drop by that same string.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.ui.theme.textPrimary

@Composable
internal fun DayRowContent(
    dayNum: Int,
    monthLabel: String,
    dateStr: String,
    onRemoveYearDay: (String) -> Unit,
    language: String
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // For dayNum 3 and monthLabel "March" the label reads "3. March (" then dateStr and ")".
        Text(
            "$dayNum. $monthLabel ($dateStr)",
            color = textPrimary,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium
        )
        // Removal uses dateStr, not dayNum, so it must match the string the caller stored for this
        // date.
        IconButton(onClick = { onRemoveYearDay(dateStr) }, modifier = Modifier.size(28.dp)) {
            DayRemoveIcon(language)
        }
    }
}
