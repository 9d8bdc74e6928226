package com.example.ui.dialogs

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object `ComposableSingletons$CsvImportHabitEditDialogKt` {
  /**
   * These stepper icons show no text, so contentDescription gives screen readers the action.
   */
  internal val `lambda$1562827021`: @Composable () -> Unit = {
    Icon(Icons.Default.Remove, contentDescription = "Decrease")
  }

  internal val `lambda$_1590518076`: @Composable () -> Unit = {
    Icon(Icons.Default.Add, contentDescription = "Increase")
  }
}
