/*
 * Renders the translated Back label in the secondary text colour, passing the language and four
 * label variants to tr.
 */
package com.example.ui.dialogs

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.tr
import com.example.ui.theme.textSecondary

@Composable
internal fun BackButtonContent(
    language: String
) {
    Text(
        tr(
            language,
            "Zurück",
            "უკან",
            "上一步",
            "Back"
        ), color = textSecondary
    )
}
