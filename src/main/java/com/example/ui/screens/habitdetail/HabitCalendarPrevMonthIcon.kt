/*
 * Draws the left-chevron icon for the calendar's previous-month control, tinted according to
 * canPrevMonth.
 */
package com.example.ui.screens.habitdetail

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.example.ui.theme.textSecondary
import com.lanvavex.habits.R

internal class HabitCalendarPrevMonthIcon(private val canPrevMonth: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // When canPrevMonth is false, the same secondary color is used at 30% alpha, so the icon
        // stays visible but dimmed.
        Icon(painter = painterResource(R.drawable.ic_chevron_left), contentDescription = "Previous Month", 
            tint = if (canPrevMonth) textSecondary else textSecondary.copy(alpha = 0.3f)
        )
    }
}
