/*
 * Builds button content as a RowScope lambda that shows the acknowledgement label tr picks from
 * the German and English text for the given language, in bold primary violet.
 */
package com.example.ui.components.colorpicker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.example.tr
import com.example.ui.theme.primaryViolet

internal fun GotItText(
    language: String
): @Composable RowScope.() -> Unit = {
    Text(tr(language, "Verstanden", "Got it"), color = primaryViolet, fontWeight = FontWeight.Bold)
}
