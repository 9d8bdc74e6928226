/*
 * Supplies the cancel button's text as RowScope content. The label comes from tr with the language
 * and four variants, drawn in the theme's textSecondary colour.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.tr
import com.example.ui.theme.textSecondary

internal class CancelMilestoneRewardLabel(
    private val language: String
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel"), color = textSecondary)
    }
}
