/*
 * Closes the dropdown before calling the import callback, the reverse of the order in the
 * selection handlers.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

internal fun onImportAudioItemClick(
    onImportAudioClick: () -> Unit,
    isAudioDropdownOpen: MutableState<Boolean>
) {
    dismissAudioDropdown(isAudioDropdownOpen)
    onImportAudioClick()
}
