/*
 * Supplies two shared composables: the standard sheet drag handle and a 20 dp violet Info icon
 * described as "Info".
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.components.StandardSheetDragHandle
import com.example.ui.theme.primaryViolet

object `ComposableSingletons$ReviewArchiveDialogKt` {
  internal val dragHandle: @Composable () -> Unit = {
    StandardSheetDragHandle()
  }

  /**
   * The string argument is the content description for screen readers, not visible text.
   */
  internal val infoIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Info, "Info", Modifier.size(20.dp), tint = primaryViolet)
  }
}
