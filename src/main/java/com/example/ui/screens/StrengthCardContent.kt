/*
 * Shows the habit strength card in a lazy list item and sends the card's explanation requests to a
 * handler that writes them into activeExplanation.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.data.Habit
import com.example.ui.screens.habitdetail.HabitDetailStrengthCard

/** Renders the strength card. */
@Composable
internal fun LazyItemScope.StrengthCardContent(
    habit: Habit,
    strength: Int,
    language: String,
    activeExplanation: MutableState<Pair<String, String>?>,
) {
    // Remembered without keys, so every recomposition passes the same handler instance to the
    // card.
    val handler = remember { StrengthCardExplanationHandler(activeExplanation) }
    HabitDetailStrengthCard(
        habit = habit,
        strength = strength,
        language = language,
        onExplanationRequest = handler,
    )
}
