/*
 * Composable callback object that draws a habit's category as a small bold tag in the accent
 * colour of the share theme preset. Both the habit and the preset are captured at construction.
 */
package com.example.ui.share

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.Habit

internal class HabitCategoryLabel(
    private val habit: Habit,
    private val preset: ShareThemePreset
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // uppercase() uses the invariant locale, so a category of "health" always shows as
        // "HEALTH" whatever the device language.
        Text(
            text = habit.category.uppercase(),
            color = preset.accentColor,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
        )
    }
}
