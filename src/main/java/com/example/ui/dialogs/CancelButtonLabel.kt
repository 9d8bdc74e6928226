/*
 * Shows as Text what tr returns for the language and five cancel-label translations: German,
 * Georgian, Chinese, English and French.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.tr

@Composable
internal fun RowScope.CancelButtonLabel(language: String) {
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
