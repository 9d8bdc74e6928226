/*
 * Renders a multi-line description input for the habit identity card. It shows the description it
 * was given and reports each edit through onDescriptionChange, without holding any text state of
 * its own.
 */
package com.example.ui.screens.createhabit

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.tr
import com.example.ui.components.AppTextField

internal class HabitIdentityHeroCardDescriptionField(
    private val language: String,
    private val description: String,
    private val onDescriptionChange: (String) -> Unit,
    private val effectiveAccent: Color,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // The field may wrap to three lines instead of one. Its placeholder and label are passed
        // to tr as German, Georgian, Chinese, English and French variants, in that order, together
        // with the language.
        AppTextField(
            value = description,
            onValueChange = onDescriptionChange,
            placeholder = tr(
                language, "Kurze Beschreibung oder Notiz...",
                "მოკლე აღწერა...", "简短说明或备注...",
                "Short description or note...", "Brève description ou note..."
            ),
            label = tr(language, "Beschreibung", "აღწერა", "描述", "Description", "Description"),
            singleLine = false,
            maxLines = 3,
            accentColor = effectiveAccent,
            testTag = "habit_description_input",
        )
    }
}
