/*
 * Supplies a cancel button's content as a composable object: it passes the language and four fixed
 * label variants to tr and shows the result in the secondary text color.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.tr
import com.example.ui.theme.textSecondary

internal class CancelButtonContent(
    private val language: String
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(
            tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel"),
            color = textSecondary
        )
    }
}
