/*
 * Provides faint hint texts for the hour and minute fields as two object-level composables that
 * differ only in their text.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.example.ui.theme.textSecondary

object `ComposableSingletons$HabitCreationDialogsKt` {
  /**
   * An alpha of 0.35 on textSecondary makes the hint lighter than normal secondary text.
   * fillMaxWidth with centered alignment keeps it centred across the field.
   */
  internal val hourPlaceholder: @Composable () -> Unit = {
    Text(
      "08",
      modifier = Modifier.fillMaxWidth(),
      color = textSecondary.copy(alpha = 0.35F),
      style = MaterialTheme.typography.headlineMedium.copy(
        fontSize = 30.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
      )
    )
  }

  /**
   * Uses the same style as the hour hint, copied from headlineMedium at 30 sp bold, so both fields
   * look alike.
   */
  internal val minutePlaceholder: @Composable () -> Unit = {
    Text(
      "00",
      modifier = Modifier.fillMaxWidth(),
      color = textSecondary.copy(alpha = 0.35F),
      style = MaterialTheme.typography.headlineMedium.copy(
        fontSize = 30.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
      )
    )
  }
}
