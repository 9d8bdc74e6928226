/*
 * Supplies the bold text of the add button as RowScope content. The label comes from tr, given the
 * current language and four label variants.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.example.tr

internal class AddMilestoneRewardButtonLabel(
    private val language: String
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(tr(language, "Hinzufügen", "დამატება", "添加", "Add"), fontWeight = FontWeight.Bold)
    }
}
