/*
 * Renders one row of the archived habits lazy list. It first gathers change flags for the item
 * scope and the index so that an unchanged row can be skipped. It then looks up the habit, caches
 * its display colour and wraps the row body in a bordered, rounded card. The view model, context,
 * language and delete-confirmation state are not used here and are passed on to
 * ArchivedHabitsItemCardContent.
 */
package com.example.ui.screens.settings

import android.content.Context

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.cache
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.Habit
import com.example.ui.HabitIconMapping
import com.example.ui.HabitsViewModel
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard

class ArchivedHabitsItemContent(
    private val items: List<Habit>,
    private val viewModel: HabitsViewModel,
    private val context: Context,
    private val language: String,
    private val showDeleteConfirmInArchive: MutableState<Habit?>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Record which arguments changed so the item can be skipped
        var i = changed
        // If the caller left the scope bits empty, the composer is asked and the result is
        // recorded as 0x4 (changed) or 0x2 (same); the index gets 0x20 or 0x10 in the same way.
        if (changed and 0x6 == 0) {
            i = changed or (if (composer.changed(itemScope)) 0x4 else 0x2)
        }
        if (changed and 0x30 == 0) {
            i = i or (if (composer.changed(index)) 0x20 else 0x10)
        }

        // With changed at 0, a same scope and a new index give i = 0x22; 0x22 and 0x93 is 0x02,
        // which is not 0x92, so the row is drawn.
        if (i and 0x93 != 0x92 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, i, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            
            // index must lie within items, or this lookup throws.
            val habit = items[index]
            composer.startReplaceGroup(-418819659)
            sourceInformation(composer, "C*94@3916L64,96@4061L36,101@4368L4848,95@4005L5211:ArchivedHabitsSubpage.kt#yo44od")
            
            sourceInformationMarkerStart(composer, 1787600297, "CC(remember):ArchivedHabitsSubpage.kt#9igjgp")
            // HabitIconMapping.getColor is called again only when habit.color has changed since
            // the last composition.
            val color = composer.cache(composer.changed(habit.color)) { HabitIconMapping.getColor(habit.color) }
            sourceInformationMarkerEnd(composer)
            val colorCard = CardDefaults.cardColors(containerColor = appCard)
            val shape = RoundedCornerShape(16.dp)
            // The border uses the same 16dp corners as the card shape, so the outline follows the
            // card edge.
            val effect = Modifier.fillMaxWidth().border(1.dp, appBorder, RoundedCornerShape(16.dp))
            
            Card(
                modifier = effect,
                shape = shape,
                colors = colorCard,
                content = rememberComposableLambda(
                    1408935963,
                    true,
                    ArchivedHabitsItemCardContent(color, habit, viewModel, context, language, showDeleteConfirmInArchive)
                )
            )
            // This closes the replace group that was opened before the habit lookup.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
