/*
 * Shows the cancel button's text as one Text, handing tr the language and five translations of the
 * label.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.example.tr

@Composable
internal fun RowScope.CancelButtonLabel(
    language: String
) {
    Text(
        tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel", "Annuler")
    )
}
