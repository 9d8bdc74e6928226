/*
 * Shows a secondary-colored placeholder for when no sounds have been imported yet, passing the
 * language and four variants of the text, each with the tap-plus hint, to tr.
 */
package com.example.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.example.tr
import com.example.ui.theme.textSecondary

@Composable
internal fun NoSoundsImportedText(language: String) {
    Text(
        text = tr(language, "Keine Sounds importiert (+ tippen)", "ხმები არ არის (+ შეეხეთ)", "未导入任何音效 (点击 +)", "No sounds imported (tap +)"),
        color = textSecondary,
        fontSize = 13.sp
    )
}
