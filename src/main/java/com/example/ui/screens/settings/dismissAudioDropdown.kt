/*
 * Closes the audio dropdown by setting the shared open flag to false.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

internal fun dismissAudioDropdown(isAudioDropdownOpen: MutableState<Boolean>) {
    isAudioDropdownOpen.value = false
}
