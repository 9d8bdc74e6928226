/*
 * Draws the delete button label for the archive delete confirmation as a Text in the error red
 * colour, with the wording picked by tr from the stored language.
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
import com.example.ui.theme.errorRed

internal class ArchivedHabitsDeleteLabel(
    private val language: String,
) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(rowScope: RowScope, composer: Composer, flags: Int) {
        sourceInformation(composer, "C247@12366L72:ArchivedHabitsSubpage.kt#yo44od")
        // If the flags show no changed input and the composer is skipping, nothing is redrawn and
        // the group's recorded output is reused.
        if (flags and 0x11 != 0x10 || !composer.skipping) {
            // The trace start and end calls are made only while tracing is active, and they
            // bracket the Text as a pair.
            if (isTraceInProgress()) {
                traceEventStart(1811494803, flags, -1, "com.example.ui.screens.settings.ArchivedHabitsSubpage.<anonymous>.<anonymous> (ArchivedHabitsSubpage.kt:247)")
            }
            Text(
                text = tr(language, "Löschen", "წაშლა", "删除", "Delete"),
                color = errorRed
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
