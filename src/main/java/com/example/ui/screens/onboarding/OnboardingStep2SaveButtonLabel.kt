/*
 * Draws the bold 13sp white text for a Save button, taken from tr with the language and four
 * translations.
 */
package com.example.ui.screens.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.tr

/**
 * The white colour is fixed rather than taken from the theme, so the text colour does not change
 * with the theme.
 */
@Composable
fun RowScope.OnboardingStep2SaveButtonLabel(language: String) = Text(
    text = tr(language, "Speichern", "შენახვა", "保存", "Save"),
    color = Color.White,
    fontSize = 13.sp,
    fontWeight = FontWeight.Bold
)
