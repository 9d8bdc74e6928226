/*
 * Renders a bold, small, green status label whose text comes from tr, given the language and the
 * word in four languages.
 */
package com.example.ui.screens.onboarding

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.theme.successGreen

/**
 * The padding of 8dp sideways and 2dp vertically keeps the text clear of the edges of whatever
 * holds it.
 */
@Composable
fun OnboardingStep2ActiveLabel(language: String) = Text(
    text = tr(language, "AKTIV", "აქტიური", "进行中", "ACTIVE"),
    modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
    color = successGreen,
    fontWeight = FontWeight.Bold,
    style = MaterialTheme.typography.labelSmall
)
