/*
 * Renders the confirm button's label in bold, handing tr the current language and five translated
 * strings to pick the shown text from.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.example.tr

@Composable
internal fun RowScope.ConfirmButtonLabel(
    language: String
) {
    Text(
        tr(language, "Hinzufügen", "დამატება", "添加", "Add", "Ajouter"),
        fontWeight = FontWeight.Bold
    )
}
