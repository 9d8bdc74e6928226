/*
 * Holds the close-button icon as one shared composable: an 18 dp white Close icon labeled "Close"
 * for accessibility.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object `ComposableSingletons$MonthlyReviewDialogKt` {
  /**
   * The tint is a fixed White, not a theme color, so it stays white in every color scheme.
   */
  internal val closeIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Close, "Close", Modifier.size(18.dp), tint = Color.White)
  }
}
