/*
 * Delegates entirely to StandardSheetDragHandle, with no parameters or extra styling.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.Composable

import com.example.ui.components.StandardSheetDragHandle

@Composable
fun ReviewArchiveDragHandle() {
    StandardSheetDragHandle()
}
