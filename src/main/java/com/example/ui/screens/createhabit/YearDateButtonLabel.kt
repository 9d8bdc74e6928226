/*
 * Builds the add-date button's content inside the caller's Row. It shows a plus icon, an 8 dp gap,
 * then bold labelMedium text that tr picks for the current language.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.tr

@Composable
internal fun RowScope.YearDateButtonLabel(
    language: String
) {
    // With a null contentDescription, accessibility services read only the text that follows the
    // icon.
    Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text(
        tr(language, "Datum im Jahr hinzufügen", "თარიღის დამატება", "添加年度日期", "Add Date in Year", "Ajouter une date"),
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelMedium
    )
}
