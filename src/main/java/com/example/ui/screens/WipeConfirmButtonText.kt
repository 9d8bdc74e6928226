/*
 * Draws the wipe-confirmation button's label inside a row, passing the language and two wording
 * variants to tr.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.example.tr

internal class WipeConfirmButtonText(
    private val language: String
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(tr(language, "Ja, Löschen", "Yes, Wipe"))
    }
}
