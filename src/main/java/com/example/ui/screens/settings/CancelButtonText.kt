/*
 * Shows a localized cancel label by passing the language and five translated strings to tr and
 * displaying its result in a Text.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.tr

@Composable
private fun RowScope.CancelButtonText(language: String) {
    Text(
        tr(
            language,
            "Abbrechen",
            "გაუქმება",
            "取消",
            "Cancel",
            "Annuler"
        )
    )
}
