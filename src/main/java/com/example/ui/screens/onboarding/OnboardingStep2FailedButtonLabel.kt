/*
 * Draws the bold 12sp text for a Failed button, taken from tr with the language and four
 * translations.
 */
package com.example.ui.screens.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.tr

/**
 * Because it is declared on RowScope, it can only be called inside row content, such as a
 * button's.
 */
@Composable
fun RowScope.OnboardingStep2FailedButtonLabel(language: String) = Text(
    text = tr(language, "Fehlgeschlagen", "ვერ მოხერხდა", "未达成", "Failed"),
    fontSize = 12.sp,
    fontWeight = FontWeight.Bold
)
