package com.example.ui.screens

import androidx.compose.runtime.MutableState

/** TodayScreen handler that stores the id of the habit to add a value to manually. */
internal class SetManualAddValueHabitIdAction(
    private val manualAddValueHabitId: MutableState<Int?>
) : (Int) -> Unit {
    override fun invoke(habitId: Int) {
        // Replaces any previously stored id; this handler never sets it to null.
        manualAddValueHabitId.value = habitId
    }
}
