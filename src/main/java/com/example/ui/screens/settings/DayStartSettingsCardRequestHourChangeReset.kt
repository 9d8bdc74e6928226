package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

/**
 * Resets the shared isUpdating flag to false after an hour-change request.
 */
internal class DayStartSettingsCardRequestHourChangeReset(
    private val isUpdating: MutableState<Boolean>,
) {
    operator fun invoke() {
        isUpdating.value = false
    }
}
