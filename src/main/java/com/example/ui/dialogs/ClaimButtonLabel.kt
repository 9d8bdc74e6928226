/*
 * Renders the bold titleSmall label for a claim button; tr selects its text from four translations
 * by language.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.example.tr

/**
 * The RowScope receiver means this can only be called inside a Row-scoped content lambda.
 */
@Composable
fun RowScope.ClaimButtonLabel(language: String) {
    Text(
                tr(language, "Einlösen 🎁", "გამოისყიდე 🎁", "兑换奖励 🎁", "Claim 🎁"),
                maxLines = 1,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )
}
