package com.example.ui.screens.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.example.tr

/**
 * A component that renders a button label for achievement unlocked celebration flows.
 *
 * @param language Selected app language.
 */
@Composable
internal fun RowScope.AchievementUnlockedButtonLabel(
    language: String
) {
    // The RowScope receiver limits this label to Row content such as a button's slot. Every
    // translation passed to tr ends with the same escaped surrogate pair, so all languages show
    // the same trailing character.
    Text(
        text = tr(language, "Klasse! \uD83C\uDF89", "გასაოცარია! \uD83C\uDF89", "太棒了！\uD83C\uDF89", "Awesome! \uD83C\uDF89"),
        color = Color.White,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleMedium
    )
}
