/*
 * Draws the inside of the anchor row: a search icon and a one-line label on the left, and a down
 * arrow on the right. Its only inputs are the selected habit and the language, both fixed at
 * construction. A null habit shows a prompt in place of the habit's name.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.data.Habit
import com.example.tr
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

private class HabitStackingAnchorRow(private val selectedStackedHabit: Habit?, private val language: String) {
    @Composable
    operator fun invoke() {
            // fillMaxSize takes the parent's bounds, and SpaceBetween pushes the icon-and-label
            // group to the start and the arrow to the end.
            Row(
                modifier = Modifier.fillMaxSize().padding(horizontal = 14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives this group all the width the arrow leaves free, so a long label
                // is cut with an ellipsis instead of pushing the arrow out.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Decorative icon, so contentDescription is null.
                    Icon(
                        androidx.compose.material.icons.Icons.Default.Search,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = textSecondary
                    )
                    // With a habit selected, the label includes that habit's name in each of the
                    // four strings and is drawn in textPrimary. With null, the elvis branch
                    // supplies the prompt strings instead, in textSecondary. maxLines 1 with
                    // Ellipsis keeps the row a single line.
                    Text(
                        text = selectedStackedHabit?.let { tr(language, "Anker wechseln: ${it.name}", "ანკერის შეცვლა: ${it.name}", "更改锚点: ${it.name}", "Change anchor: ${it.name}") } ?: tr(language, "Bestehende Gewohnheit als Anker wählen...", "აირჩიეთ ანკერი ჩვევა...", "选择现有习惯作为锚点...", "Choose existing habit as anchor..."),
                        style = MaterialTheme.typography.bodyMedium,
                        color = if(selectedStackedHabit != null) textPrimary else textSecondary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                // Trailing arrow, also decorative and not tied to any state.
                Icon(
                    androidx.compose.material.icons.Icons.Default.KeyboardArrowDown,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = textSecondary
                )
            }
    }
}
