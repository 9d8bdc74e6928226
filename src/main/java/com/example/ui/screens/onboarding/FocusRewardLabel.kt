/*
 * Composable label that shows the focus-and-reward text in bold small violet type, with the
 * wording picked by tr from language.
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
import com.example.ui.theme.primaryViolet

internal class FocusRewardLabel(private val language: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // tr receives the German and English wording together with language. The padding is 8dp on
        // the left and right and 2dp on the top and bottom.
        Text(text = tr(language, "Fokus & Belohnung", "Focus & Reward"), modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp), color = primaryViolet, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
    }
}
