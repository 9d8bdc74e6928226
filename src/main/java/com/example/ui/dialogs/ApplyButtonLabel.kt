/*
 * Shows as Text what tr returns for the language and five apply-label translations: German,
 * Georgian, Chinese, English and French.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.tr

@Composable
private fun RowScope.ApplyButtonLabel(language: String) {
    Text(
        tr(
            language,
            "Übernehmen",
            "შენახვა",
            "应用",
            "Apply",
            "Appliquer"
        )
    )
}
