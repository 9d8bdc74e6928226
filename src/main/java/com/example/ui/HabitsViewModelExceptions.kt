/*
 * Edits a habit's schedule exceptions, with each call launched in viewModelScope. Every function
 * loads the habit by id and passes it to HabitScheduleExceptionHelper to get the changed habit. It
 * stores that habit through repository.updateHabit and then calls
 * HabitWidgetProvider.triggerUpdate so widgets redraw. Any Exception is printed and dropped, so
 * callers get no result or error.
 */
package com.example.ui

import androidx.lifecycle.viewModelScope
import com.example.HabitWidgetProvider
import com.example.data.HabitScheduleExceptionHelper
import kotlinx.coroutines.launch

fun HabitsViewModel.addSwapException(habitId: Int, activeDate: String, replacedDate: String) {
    viewModelScope.launch {
        try {
            // A null lookup returns from this launch only, so nothing is written and no widget
            // refresh happens.
            val habit = repository.getHabitByIdSuspend(habitId) ?: return@launch
            val updated = HabitScheduleExceptionHelper.withAddedSwap(habit, activeDate, replacedDate)
            repository.updateHabit(updated)
            HabitWidgetProvider.triggerUpdate(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun HabitsViewModel.addBonusException(habitId: Int, activeDate: String) {
    viewModelScope.launch {
        try {
            val habit = repository.getHabitByIdSuspend(habitId) ?: return@launch
            val updated = HabitScheduleExceptionHelper.withAddedBonus(habit, activeDate)
            repository.updateHabit(updated)
            HabitWidgetProvider.triggerUpdate(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun HabitsViewModel.removeScheduleException(habitId: Int, dateStr: String) {
    viewModelScope.launch {
        try {
            val habit = repository.getHabitByIdSuspend(habitId) ?: return@launch
            val updated = HabitScheduleExceptionHelper.withoutExceptionOnDate(habit, dateStr)
            repository.updateHabit(updated)
            HabitWidgetProvider.triggerUpdate(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
