/*
 * Counts taps on today, and once the count reaches ten it calls the view model's unlock and shows
 * the dialog.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.ui.HabitsViewModel
import com.example.ui.unlockSaskia

internal class TodayClickHandler(
    private val viewModel: HabitsViewModel,
    private val todayClickCount: MutableIntState,
    private val showSaskiaDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        todayClickCount.intValue++
        // Repeated taps unlock a hidden feature and show its dialog
        if (todayClickCount.intValue >= 10) {
            viewModel.unlockSaskia()
            showSaskiaDialog.value = true
        }
    }

}
