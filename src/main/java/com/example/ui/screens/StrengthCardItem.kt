/*
 * Adds one lazy-list item that shows a habit's strength card. When the card asks for an
 * explanation, its title and text are stored as a pair in the caller's activeExplanation state.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.Habit
import kotlin.Pair

/**
 * Strength Section Card Item.
 */
fun LazyListScope.StrengthCardItem(
    habit: Habit,
    strength: Int,
    language: String,
    activeExplanation: MutableState<Pair<String, String>?>
) {
    item {
        // The callback is remembered, so the card gets the same lambda instance across
        // recompositions.
        com.example.ui.screens.habitdetail.HabitDetailStrengthCard(
            habit,
            strength,
            language,
            remember { { title: String, exp: String -> activeExplanation.value = title to exp } }
        )
    }
}
