/*
 * Draws the bold 12sp text for a Reset button, taken from tr with the language and four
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
 * The RowScope receiver limits calls to row content, such as a button's.
 */
@Composable
fun RowScope.OnboardingStep2ResetButtonLabel(language: String) = Text(
    text = tr(language, "Reset", "გადატვირთვა", "重置", "Reset"),
    fontSize = 12.sp,
    fontWeight = FontWeight.Bold
)
