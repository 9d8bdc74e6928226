/*
 * Composable row content that shows a bold confirmation text, picked by tr from four translations.
 */
package com.example.ui.screens.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.example.tr

internal class GotItLabel(private val language: String) : @Composable (RowScope) -> Unit {
    /**
     * The RowScope parameter lets this object be passed wherever a RowScope content lambda is
     * expected.
     */
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(tr(language, "Verstanden", "გასაგებია", "明白了", "Got it"), fontWeight = FontWeight.Bold)
    }
}
