/*
 * Keeps the standard sheet drag handle as one reusable composable lambda in an object field.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.Composable
import com.example.ui.components.StandardSheetDragHandle

object `ComposableSingletons$RewardsOverviewSheetKt` {
  internal val dragHandle: @Composable () -> Unit = {
    StandardSheetDragHandle()
  }
}
