/*
 * Builds the cancel button's content as a RowScope lambda that shows the label tr picks from the
 * German and English text for the given language, in the secondary text color.
 */
package com.example.ui.components.colorpicker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.tr
import com.example.ui.theme.textSecondary

internal fun CancelText(
    language: String
): @Composable RowScope.() -> Unit = {
    Text(tr(language, "Abbrechen", "Cancel"), color = textSecondary)
}
