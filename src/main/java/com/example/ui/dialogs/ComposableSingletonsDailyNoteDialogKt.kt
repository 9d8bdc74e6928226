/*
 * Wraps the shared sheet drag handle in a single reusable composable lambda.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.Composable
import com.example.ui.components.StandardSheetDragHandle

object `ComposableSingletons$DailyNoteDialogKt` {
  internal val dragHandle: @Composable () -> Unit = {
    StandardSheetDragHandle()
  }
}
