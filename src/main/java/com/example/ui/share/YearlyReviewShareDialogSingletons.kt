package com.example.ui.share

import androidx.compose.runtime.Composable
import com.example.ui.components.StandardSheetDragHandle

// Drag handle for the yearly review share sheet, using the handle's default colour.
internal val yearlyReviewShareDragHandle: @Composable () -> Unit = {
    StandardSheetDragHandle()
}
