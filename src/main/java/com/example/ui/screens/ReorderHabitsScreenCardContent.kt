/*
 * Renders the body of an empty-state card that tells the user there are no habits to reorder and
 * that they should create some first. It is a composable lambda over ColumnScope, but it ignores
 * that scope and lays out its own centred column. Because accentColor.value is read during
 * composition, a change of accent recomposes the icon and its backdrop.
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

/**
 * Keeps the accent as a State rather than a plain Color, so reads inside invoke stay observed by
 * composition.
 */
private class ReorderHabitsScreenCardContent(
    private val language: String,
    private val accentColor: State<Color>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(p1: ColumnScope) {
        // The 28 dp padding and 12 dp gaps space the icon, title and hint, and horizontal centring
        // stacks them under the icon.
        Column(
            modifier = Modifier.fillMaxWidth().padding(28.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Reorder icon on a tinted circular accent backdrop
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .background(accentColor.value.copy(alpha = 0.15f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // With a null contentDescription, accessibility services skip this icon and rely
                // on the title text, and at 28 dp it spans half the 56 dp circle.
                Icon(
                    imageVector = Icons.Default.SwapVert,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = accentColor.value
                )
            }

            // tr receives the language and four strings, and this title is bold in the primary
            // colour so it stands above the secondary-coloured hint.
            Text(
                text = tr(language, "Keine Gewohnheiten vorhanden", "ჩვევები არ მოიძებნა", "暂无可调整的习惯", "No habits available"),
                style = MaterialTheme.typography.titleMedium,
                color = textPrimary,
                fontWeight = FontWeight.Bold
            )
            // Centred text alignment matters here because this longer hint can wrap over several
            // lines, unlike the short title above.
            Text(
                text = tr(
                    language,
                    "Erstelle zuerst Gewohnheiten, um deren Reihenfolge anzupassen.",
                    "ჯერ შექმენით ჩვევები, რათა შეცვალოთ მათი თანამიმდევრობა.",
                    "请先创建习惯，然后再调整排序。",
                    "Create habits first to customize their order."
                ),
                style = MaterialTheme.typography.bodyMedium,
                color = textSecondary,
                textAlign = TextAlign.Center
            )
        }
    }
}
