/*
 * Shows a Row-scoped cancel label whose text comes from tr, given the language and four wordings.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.tr

@Composable
fun RowScope.CancelLabel(language: String) {
    Text(tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel"))
}
