/*
 * Draws the cancel button label for the archive delete confirmation as a Text in the secondary
 * text colour, with the wording picked by tr from the stored language.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.example.tr
import com.example.ui.theme.textSecondary

internal class ArchivedHabitsCancelLabel(
    private val language: String,
) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(rowScope: RowScope, composer: Composer, flags: Int) {
        sourceInformation(composer, "C252@12620L82:ArchivedHabitsSubpage.kt#yo44od")
        // The body runs unless the flags report no changed input and the composer is skipping; in
        // that case the output already recorded for this group is kept.
        if (flags and 0x11 != 0x10 || !composer.skipping) {
            // Trace start and end are emitted only while tracing is active and must stay paired
            // around the Text.
            if (isTraceInProgress()) {
                traceEventStart(-383734063, flags, -1, "com.example.ui.screens.settings.ArchivedHabitsSubpage.<anonymous>.<anonymous> (ArchivedHabitsSubpage.kt:252)")
            }
            Text(
                text = tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel"),
                color = textSecondary
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
