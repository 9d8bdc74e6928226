/*
 * Dismisses renaming by resetting the pending file state to null.
 */
package com.example.ui.components

import java.io.File

private fun AudioSoundscapeDialogRenameDismiss(fileToRename: androidx.compose.runtime.MutableState<File?>) {
    fileToRename.value = null
}
