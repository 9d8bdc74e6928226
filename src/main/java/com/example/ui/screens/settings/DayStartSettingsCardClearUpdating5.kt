/*
 * Invoking the instance sets the shared updating flag back to false and does nothing else.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class DayStartSettingsCardClearUpdating5(
    private val isUpdating: MutableState<Boolean>,
) {
    operator fun invoke() {
        isUpdating.value = false
    }
}
