/*
 * Draws the right-chevron icon for the calendar's next-month control, tinted according to
 * canNextMonth.
 */
package com.example.ui.screens.habitdetail

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.example.ui.theme.textSecondary
import com.lanvavex.habits.R

internal class HabitCalendarNextMonthIcon(private val canNextMonth: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // When canNextMonth is false, the same secondary color is used at 30% alpha, so the icon
        // stays visible but dimmed.
        Icon(painter = painterResource(R.drawable.ic_chevron_right), contentDescription = "Next Month", 
            tint = if (canNextMonth) textSecondary else textSecondary.copy(alpha = 0.3f)
        )
    }
}
