/*
 * Clears the selection by passing null to the optional callback, then closes the dropdown whether
 * or not a callback exists.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

import java.io.File

internal fun onNoSoundSelected(
    onSelectAudio: ((File?) -> Unit)?,
    isAudioDropdownOpen: MutableState<Boolean>
) {
    onSelectAudio?.invoke(null)
    dismissAudioDropdown(isAudioDropdownOpen)
}
