/*
 * Copies typed rename text into state that observing composables read.
 */
package com.example.ui.components

private fun AudioSoundscapeDialogRenameChange(renameText: androidx.compose.runtime.MutableState<String>, text: String) {
    renameText.value = text
}
