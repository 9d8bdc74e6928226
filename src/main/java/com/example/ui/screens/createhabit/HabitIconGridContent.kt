/*
 * Renders the icon picker as a four-column lazy grid, with one cell per label and code-point pair
 * showing the character above its translated label. A cell is highlighted when its code point's
 * decimal string equals selectedIcon. Tapping a cell sends that same string to onIconSelect, so
 * the caller must feed the received value back as selectedIcon for the highlight to move. Scroll
 * position lives in the caller's iconGridState.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun HabitIconGridContent(
    iconGridState: LazyGridState, displayIcons: List<Pair<String, Int>>,
    selectedIcon: String, activeColor: Long, language: String, onIconSelect: (String) -> Unit
) {
    // Four equal columns share the width left after the 16dp side padding and the three 16dp gaps.
    LazyVerticalGrid(
        state = iconGridState,
        columns = GridCells.Fixed(4),
        modifier = Modifier
            .fillMaxSize()
            .background(androidx.compose.ui.graphics.Color.Transparent)
            .padding(horizontal = 16.dp),
        contentPadding = PaddingValues(bottom = 24.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Pair.first is the label key and Pair.second the Unicode code point; with no key given,
        // items are keyed by their position.
        items(displayIcons) { iconPair ->
            val emoji = iconPair.second
            val label = iconPair.first
            val isSelected = emoji.toString() == selectedIcon
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (isSelected) HabitColorsUtils.getColorFromLong(activeColor).copy(alpha = 0.25f) else androidx.compose.ui.graphics.Color.Transparent,
                        RoundedCornerShape(16.dp)
                    )
                    .border(
                        width = 1.5.dp,
                        brush = if (isSelected) {
                            // The selected border fades from the habit color to light gray, and
                            // the fill above uses the same color at 25% alpha.
                            Brush.horizontalGradient(listOf(HabitColorsUtils.getColorFromLong(activeColor), androidx.compose.ui.graphics.Color.LightGray))
                        } else {
                            // A gradient made of two identical background-color stops draws the
                            // unselected border in the background color, so the 1.5dp border stays
                            // without visible contrast.
                            Brush.linearGradient(listOf(MaterialTheme.colorScheme.background, MaterialTheme.colorScheme.background))
                        },
                        shape = RoundedCornerShape(16.dp)
                    )
                    .clickable {
                        // This uses the same toString as isSelected, so the reported value matches
                        // the comparison on the next composition, for example "128512".
                        val capturedEmoji = emoji.toString()
                        onIconSelect(capturedEmoji)
                    }
                    .padding(vertical = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Character.toChars yields two UTF-16 chars for code points above U+FFFF, such as
                // 128512, and throws for invalid code points.
                Text(
                    text = String(Character.toChars(emoji)),
                    fontSize = 24.sp
                )
                Spacer(modifier = Modifier.height(4.dp))
                val translatedLabel = HabitIconsUtils.translateHabitIconLabel(label, language)
                Text(
                    text = "$translatedLabel",
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontFamily = AppFonts.fontSemiBold,
                        color = if (isSelected) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 10.sp
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
