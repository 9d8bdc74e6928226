package com.example.ui.share

import androidx.compose.runtime.Composable
import com.example.ui.components.StandardSheetDragHandle

// Drag handle for the profile share sheet, using the handle's default colour.
internal val profileShareDragHandle: @Composable () -> Unit = {
    StandardSheetDragHandle()
}
