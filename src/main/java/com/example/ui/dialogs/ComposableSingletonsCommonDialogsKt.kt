/*
 * Keeps one shared composable that renders the bold violet OK label for dialog buttons.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.theme.primaryViolet

object `ComposableSingletons$CommonDialogsKt` {
  /**
   * The RowScope receiver lets this lambda fill a row-scoped content slot such as a button's.
   */
  internal val okButtonLabel: @Composable RowScope.() -> Unit = {
    Text("OK", color = primaryViolet, fontWeight = FontWeight.Bold)
  }
}
