/*
 * Renders the stacking rule for a chosen anchor as one italic, medium-weight sentence in the
 * accent colour, with the anchor habit's name inserted.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.data.Habit

private class HabitStackingRuleContent(
    private val selectedStackedHabit: Habit,
    private val accentColor: Color
) {
    @Composable
    operator fun invoke() {
            // This sentence is fixed German text and, unlike the anchor row, takes no language
            // parameter. The habit is non-null here, so an instance can only be built once an
            // anchor is chosen.
            Text(
                                text = "„Nachdem ich „${selectedStackedHabit.name}“ erledigt habe, werde ich sofort diese neue Gewohnheit ausführen.“",
                                style = MaterialTheme.typography.bodySmall.copy(fontStyle = androidx.compose.ui.text.font.FontStyle.Italic),
                                fontWeight = androidx.compose.ui.text.font.FontWeight.Medium,
                                color = accentColor,
                                modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)
                            )
    }
}
