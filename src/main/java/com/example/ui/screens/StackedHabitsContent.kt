/*
 * Renders one root habit row, followed by its stacked children, each child indented behind a thin
 * accent-coloured bar. Each row gets move-up and move-down callbacks built from small
 * function-object classes. The root row uses the root move classes, and child rows use the child
 * move classes, keyed by both the child and root ids. All callbacks share localHabits and
 * hasChanges, so any move writes into the same mutable state the caller holds. Tapping any row
 * passes that habit to onEditHabit.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.data.Habit

/**
 * One root habit + its indented stack of child habits.
 */
private class StackedHabitsContent(
    private val rootHabit: Habit,
    private val isFirst: Boolean,
    private val isLast: Boolean,
    private val language: String,
    private val looseRoots: List<Habit>,
    private val looseHabits: List<Habit>,
    private val localHabits: MutableState<List<Habit>>,
    private val onEditHabit: (Habit) -> Unit,
    private val stackedChildren: List<Habit>,
    private val accentColor: State<Color>,
    private val hasChanges: MutableState<Boolean>,
) {
    /**
     * Because it extends ColumnScope, this must be called from inside a Column's content.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Remembered so the same callback instance survives recomposition until a key changes;
            // for example, a new looseRoots list rebuilds both root callbacks.
            val moveUp = remember(looseRoots, looseHabits, localHabits, rootHabit) { MoveRootHabitLocallyTrue(rootHabit, looseRoots, looseHabits, localHabits, hasChanges) }
            val moveDown = remember(looseRoots, looseHabits, localHabits, rootHabit) { MoveRootHabitLocallyFalse(rootHabit, looseRoots, looseHabits, localHabits, hasChanges) }
            // Root row: isFirst and isLast come from the caller's position among roots, and
            // isStacked false marks it as a root for ReorderHabitRow.
            ReorderHabitRow(
                habit = rootHabit,
                isFirst = isFirst,
                isLast = isLast,
                language = language,
                accentColor = accentColor.value,
                isStacked = false,
                onMoveUp = moveUp,
                onMoveDown = moveDown,
                onClick = onEditHabit,
            )
            // With no children, only the root row is drawn.
            if (stackedChildren.isNotEmpty()) {
                stackedChildren.forEachIndexed { i, child ->
                    val isFirstChild = i == 0
                    // For three children, indices 0 to 2: child 0 is first and child 2 is last,
                    // and a single child is both.
                    val isLastChild = i == stackedChildren.size - 1
                    // The indent is a 20dp spacer, a 2dp bar and an 8dp gap, so 30dp before the
                    // child row.
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Spacer(Modifier.width(20.dp))
                        // Connector bar, 28dp tall, in the accent colour with alpha set to 0.4.
                        Box(
                            Modifier.width(2.dp).height(28.dp)
                                .background(accentColor.value.copy(alpha = 0.4f), RoundedCornerShape(1.dp))
                        )
                        Spacer(Modifier.width(8.dp))
                        // weight(1f) gives the child row all the width left after the 30dp indent.
                        Box(Modifier.weight(1f)) {
                            // Keyed on the child and root objects, so a different root rebuilds
                            // the callbacks with the new root id.
                            val moveChildUp = remember(localHabits, child, rootHabit) { MoveChildHabitLocallyTrue(child, rootHabit, localHabits, hasChanges) }
                            val moveChildDown = remember(localHabits, child, rootHabit) { MoveChildHabitLocallyFalse(child, rootHabit, localHabits, hasChanges) }
                            // Child row: the first and last flags are relative to this stack only,
                            // not to the whole habit list.
                            ReorderHabitRow(
                                habit = child,
                                isFirst = isFirstChild,
                                isLast = isLastChild,
                                language = language,
                                accentColor = accentColor.value,
                                isStacked = true,
                                onMoveUp = moveChildUp,
                                onMoveDown = moveChildDown,
                                onClick = onEditHabit,
                            )
                        }
                    }
                }
            }
        }
    }
}
