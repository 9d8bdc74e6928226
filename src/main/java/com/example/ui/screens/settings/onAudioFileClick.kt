/*
 * Passes the clicked file to the selection callback, which may be null, and then closes the
 * dropdown.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

import java.io.File

internal fun onAudioFileClick(
    onSelectAudio: ((File?) -> Unit)?,
    file: File,
    isAudioDropdownOpen: MutableState<Boolean>
) {
    onSelectAudio?.invoke(file)
    dismissAudioDropdown(isAudioDropdownOpen)
}
