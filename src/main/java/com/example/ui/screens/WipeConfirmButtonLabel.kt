package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.tr

/**
 * Label for the button that confirms wiping, translated by tr.
 */
@Composable
internal fun RowScope.WipeConfirmButtonLabel(language: String) {
    Text(tr(language, "Ja, Löschen", "Yes, Wipe"))
}
