/*
 * Renders a given label as small bold text in the primary text color, packaged as a composable
 * object so it can be passed where a composable lambda is expected.
 */
package com.example.ui.dialogs

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.theme.textPrimary

internal class LabelTextContent(
    private val label: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            label,
            color = textPrimary,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Bold
        )
    }
}
