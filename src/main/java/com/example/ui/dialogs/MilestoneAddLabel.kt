/*
 * Shows a bold add label as composable RowScope content, passing tr the language and four strings:
 * German, Georgian, Chinese and English, with no French entry.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.example.tr

private class MilestoneAddLabel(private val language: String) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(tr(language, "Hinzufügen", "დამატება", "添加", "Add"), fontWeight = FontWeight.Bold)
    }
}
