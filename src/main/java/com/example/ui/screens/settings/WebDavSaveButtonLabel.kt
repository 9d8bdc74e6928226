/*
 * Supplies the save button's content as a class implementing a composable RowScope lambda. It
 * draws one white, bold Text whose wording tr chooses from five variants using lang.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.example.tr

internal class WebDavSaveButtonLabel(private val lang: String) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(buttonScope: RowScope) {
        Text(tr(lang, "Einstellungen speichern", "პარამეტრების შენახვა", "保存设置", "Save Settings", "Enregistrer"), color = Color.White, fontWeight = FontWeight.Bold)
    }
}
