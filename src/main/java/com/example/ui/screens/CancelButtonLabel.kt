/*
 * Button-row label that shows tr's cancel text for the given language.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.tr

@Composable
private fun RowScope.CancelButtonLabel(language: String) {
    Text(tr(language, "Abbrechen", "Cancel"))
}
