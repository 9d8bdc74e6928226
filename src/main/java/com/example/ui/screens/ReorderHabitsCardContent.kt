/*
 * Draws the empty state of the reorder card: a centered column holding a tinted circular icon
 * badge, a bold title and a hint line, both texts localized through tr. The accent color comes in
 * as a State, and its value is read during composition, so this content recomposes when the color
 * changes.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** Card content shown when there are no habits to reorder. */
@Composable
internal fun ColumnScope.ReorderHabitsCardContent(
    language: String,
    accentColor: State<Color>,
) {
    // Pads 28 dp on all sides and puts a 12 dp gap between badge, title and hint;
    // CenterHorizontally keeps each narrower child in the middle.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Badge: a 56 dp circle filled with the accent color at 15% alpha, so the icon drawn at
        // full accent strength stands out against a lighter disc.
        Box(
            modifier = Modifier
                .size(56.dp)
                .background(
                    color = accentColor.value.copy(alpha = 0.15f),
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // A null contentDescription makes accessibility services treat the icon as decorative;
            // at 28 dp it is half the badge's width and is centered by contentAlignment.
            Icon(
                imageVector = Icons.Default.SwapVert,
                contentDescription = null,
                tint = accentColor.value,
                modifier = Modifier.size(28.dp)
            )
        }
        // tr receives the language code followed by German, Georgian, Chinese and English variants
        // of the title, in that order.
        Text(
            text = tr(
                language,
                "Keine Gewohnheiten vorhanden",
                "ჩვევები არ მოიძებნა",
                "暂无可调整的习惯",
                "No habits available"
            ),
            color = textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        // Hint text is centered so that wrapped lines stay aligned under the title.
        Text(
            text = tr(
                language,
                "Erstelle zuerst Gewohnheiten, um deren Reihenfolge anzupassen.",
                "ჯერ შექმენით ჩვევები, რათა შეცვალოთ მათი თანმიმდევრობა.",
                "请先创建习惯，然后再调整排序。",
                "Create habits first to customize their order."
            ),
            color = textSecondary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
