/*
 * Stores the minus and plus icons as object-level composable lambdas, each built once and reusable
 * as slot content.
 */
package com.example.ui.dialogs

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object `ComposableSingletons$CsvImportHabitEditDialogKt` {
  internal val minusIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Remove, contentDescription = "Decrease")
  }

  /**
   * Pairs with minusIcon and differs only in its icon and its content description.
   */
  internal val plusIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Add, contentDescription = "Increase")
  }
}
