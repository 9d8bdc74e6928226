/*
 * Draws one full-width lazy-list card in the appCard color, outlined by a 1dp appBorder stroke,
 * and fills it with ProfileScreenCardBody for the given language.
 */
package com.example.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard

class ProfileScreenCardItem(
    private val language: String,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val colors = CardDefaults.cardColors(containerColor = appCard)
        val shape = RoundedCornerShape(16.dp)
        // The border repeats the 16dp radius of the card shape so the outline follows the rounded
        // corners; changing one radius without the other misaligns them.
        Card(
            modifier = Modifier.fillMaxWidth().border(1.dp, appBorder, RoundedCornerShape(16.dp)),
            shape = shape,
            colors = colors,
        ) {
            ProfileScreenCardBody(language)
        }
    }
}
