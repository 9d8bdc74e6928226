/*
 * Renders one full-width rounded card inside a lazy list item, with its outline chosen by the
 * composition's E-Ink flag. The flag is read once and passed to both the border and
 * EInkCardContent, along with the language, so both see the same value.
 */
package com.example.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.LocalEInkMode

/**
 * Card do item de perfil, com borda mais grossa e escura no modo E-Ink.
 */
internal class EInkCardItem(private val language: String) {

    @Composable
    fun androidx.compose.foundation.lazy.LazyItemScope.Content() {
        // Reading this composition local makes the card recompose when the provided E-Ink mode
        // changes.
        val isEInk = LocalEInkMode.current

        // The border uses the same 16dp rounded shape as the card, so the outline follows its
        // corners. In E-Ink mode the border widens from 1dp to 1.5dp and uses a fixed color
        // instead of appBorder.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = if (isEInk) 1.5.dp else 1.dp,
                    color = if (isEInk) Color(0xFF111115) else appBorder,
                    shape = RoundedCornerShape(16.dp)
                ),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = appCard),
            content = EInkCardContent(isEInk = isEInk, language = language)
        )
    }
}
