/*
 * Defines one reusable composable label, the violet "IMPORT ANALYSE" heading, held in an object
 * field so every caller shares one lambda instance.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.primaryViolet

object `ComposableSingletons$CsvImportPreviewDialogKt` {
  /**
   * Copying labelSmall keeps the theme's size and font while widening letter spacing to 1.2 sp.
   * The padding insets the text 12 dp at the sides and 4 dp above and below.
   */
  internal val importAnalysisLabel: @Composable () -> Unit = {
    Text(
      "IMPORT ANALYSE",
      modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
      color = primaryViolet,
      fontWeight = FontWeight.Bold,
      style = MaterialTheme.typography.labelSmall.copy(letterSpacing = 1.2.sp)
    )
  }
}
