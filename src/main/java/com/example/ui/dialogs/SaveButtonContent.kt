/*
 * Supplies a save button's content as a composable object, showing in bold white text the label
 * that tr returns for the language from four fixed variants, one of them English.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.example.tr

internal class SaveButtonContent(
    private val language: String
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(
            tr(language, "Speichern", "შენახვა", "保存", "Save"),
            color = Color.White,
            fontWeight = FontWeight.Bold
        )
    }
}
