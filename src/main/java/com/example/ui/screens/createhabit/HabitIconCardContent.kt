/*
 * Draws a bordered card showing a habit icon's label, looked up through HabitIconMapping from the
 * key and language fixed at construction.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.HabitIconMapping
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.textPrimary

class HabitIconCardContent(
    private val key: String,
    private val language: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Border and card shape share an 8 dp radius so the outline follows the card edge; width
        // is capped at 200 dp, so longer labels wrap instead of widening the card.
        Card(
            modifier = Modifier
                .border(1.dp, appBorder, RoundedCornerShape(8.dp))
                .then(Modifier.widthIn(max = 200.dp)),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = appCard)
        ) {
            // Only the font size of the theme's labelLarge style is replaced, with 11 sp; its
            // other values stay, and weight and color are set here.
            Text(
                text = HabitIconMapping.getIconLabel(key, language),
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                style = MaterialTheme.typography.labelLarge.copy(fontSize = 11.sp),
                fontWeight = FontWeight.Bold,
                color = textPrimary,
                textAlign = TextAlign.Center
            )
        }
    }
}
