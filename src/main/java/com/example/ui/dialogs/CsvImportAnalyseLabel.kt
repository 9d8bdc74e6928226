/*
 * Renders a fixed uppercase caption in bold, colored primaryViolet, with the theme's small label
 * style and 12dp horizontal by 4dp vertical padding.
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

@Composable
fun CsvImportAnalyseLabel() {
    // Copies labelSmall with only the letter spacing changed to 1.2sp, so the shared theme style
    // is left as it is.
    val style = MaterialTheme.typography.labelSmall.copy(letterSpacing = 1.2.sp)
    Text(
        text = "IMPORT ANALYSE",
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
        color = primaryViolet,
        fontWeight = FontWeight.Bold,
        style = style
    )
}
