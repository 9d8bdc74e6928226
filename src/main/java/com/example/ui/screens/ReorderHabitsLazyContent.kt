/*
 * Fills a lazy list for a reorder screen: one card per folder, then one card per loose root habit,
 * each wrapped with the habits stacked on it. The class is a function over LazyListScope, so
 * invoking it with a scope adds those items. Folder and habit order live in the shared
 * MutableState lists. Every move handler builds a reordered copy, writes it back and sets
 * hasChanges to true.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp

import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard

/**
 * looseRoots become rows, while looseHabits is only searched for habits whose stackedOnHabitId
 * points at a root. Both are fixed lists taken at construction, unlike localFolders and
 * localHabits, which the handlers read and replace.
 */
private class ReorderHabitsLazyContent(
    private val looseRoots: List<Habit>,
    private val localFolders: MutableState<List<HabitFolder>>,
    private val language: String,
    private val localHabits: MutableState<List<Habit>>,
    private val onEditHabit: (Habit) -> Unit,
    private val accentColor: State<Color>,
    private val hasChanges: MutableState<Boolean>,
    private val looseHabits: List<Habit>,
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
                    // With no folders, no folder items are added and the list starts with the
                    // loose roots.
                    if (localFolders.value.isNotEmpty()) {
                        // The key and contentType lambdas index into this snapshot, so they match
                        // the count given to items for this pass.
                        val folders = localFolders.value
                        // Keys carry a "folder_" prefix so they cannot equal the "loose_" keys
                        // added below, since keys must be unique across the whole list.
                        listScope.items(
                            count = folders.size,
                            key = { i -> "folder_${folders[i].id}" },
                            contentType = { i -> folders[i]; null }
                        ) { index ->
                            val folder = folders[index]
                            // A folder's habits keep their relative order from localHabits, and
                            // that order is what onHabitUp and onHabitDown change.
                            val folderHabits = localHabits.value.filter { it.folderId == folder.id }
                            ReorderFolderCard(
                                folder = folder,
                                folderHabits = folderHabits,
                                isFirst = index == 0,
                                isLast = index == localFolders.value.lastIndex,
                                accentColor = accentColor.value,
                                language = language,
                                onMoveUp = remember(localFolders, folder) {
                                    {
                                        // The list is copied and then replaced as a whole so the
                                        // state receives a new value and readers recompose.
                                        val arr = localFolders.value.toMutableList()
                                        // indexOf compares by equality, and -1 for a missing
                                        // folder fails the idx > 0 check, so nothing changes.
                                        val idx = arr.indexOf(folder)
                                        if (idx > 0) {
                                            // For [A, B, C], moving C up gives removeAt(2) = C,
                                            // leaving [A, B], then add(1, C), giving [A, C, B].
                                            arr.add(idx - 1, arr.removeAt(idx))
                                            localFolders.value = arr
                                            hasChanges.value = true
                                        }
                                    }
                                },
                                onMoveDown = remember(localFolders, folder) {
                                    {
                                        val arr = localFolders.value.toMutableList()
                                        val idx = arr.indexOf(folder)
                                        // The upper bound leaves the last folder in place. For [A,
                                        // B, C], moving A down gives removeAt(0), leaving [B, C],
                                        // then add(1, A), giving [B, A, C].
                                        if (idx >= 0 && idx < arr.lastIndex) {
                                            arr.add(idx + 1, arr.removeAt(idx))
                                            localFolders.value = arr
                                            hasChanges.value = true
                                        }
                                    }
                                },
                                onHabitUp = remember(localHabits, folder) {
                                    { hi: Int ->
                                        val all = localHabits.value.toMutableList()
                                        // hi indexes this folder's habits, not the full list, so
                                        // both habits are located in the full list again by id.
                                        val inFolder = all.filter { it.folderId == folder.id }
                                        if (hi > 0 && hi < inFolder.size) {
                                            // With all = [x(f1), y(f2), z(f1)] and hi = 1,
                                            // inFolder is [x, z], so allIdx is 2 and swapIdx is 0.
                                            val allIdx = all.indexOfFirst { it.id == inFolder[hi].id }
                                            val swapIdx = all.indexOfFirst { it.id == inFolder[hi - 1].id }
                                            if (allIdx >= 0 && swapIdx >= 0) {
                                                // Because allIdx is above swapIdx, removal does not
                                                // shift swapIdx, and the habit lands just before its
                                                // previous sibling. In the example this gives [z, x,
                                                // y], and habits of other folders keep their places.
                                                all.add(swapIdx, all.removeAt(allIdx))
                                                localHabits.value = all
                                                hasChanges.value = true
                                            }
                                        }
                                    }
                                },
                                onHabitDown = remember(localHabits, folder) {
                                    { hi: Int ->
                                        val all = localHabits.value.toMutableList()
                                        val inFolder = all.filter { it.folderId == folder.id }
                                        // The last habit of a folder cannot move down, because hi
                                        // must be below inFolder.lastIndex.
                                        if (hi >= 0 && hi < inFolder.lastIndex) {
                                            val allIdx = all.indexOfFirst { it.id == inFolder[hi].id }
                                            val swapIdx = all.indexOfFirst { it.id == inFolder[hi + 1].id }
                                            if (allIdx >= 0 && swapIdx >= 0) {
                                                // Here allIdx is below swapIdx, so removal shifts
                                                // the sibling left by one, and add(swapIdx) places
                                                // the habit just after it. With all = [x(f1), y(f2),
                                                // z(f1)] and hi = 0, removing x gives [y, z], then
                                                // add(2, x) gives [y, z, x].
                                                all.add(swapIdx, all.removeAt(allIdx))
                                                localHabits.value = all
                                                hasChanges.value = true
                                            }
                                        }
                                    }
                                },
                                onEditHabit = onEditHabit
                            )
                        }
                    }

                    // ── Loose habits ────────────────────────────────────────
                    if (looseRoots.isNotEmpty()) {
                        // Loose roots are keyed with a "loose_" prefix. isFirst and isLast below
                        // come from each root's position in looseRoots.
                        listScope.items(
                            count = looseRoots.size,
                            key = { i -> "loose_${looseRoots[i].id}" },
                            contentType = { i -> looseRoots[i]; null }
                        ) { index ->
                            val habit = looseRoots[index]

                            // Habits stacked on this loose root are shown inside its card.
                            val stackedHabits = looseHabits.filter { it.stackedOnHabitId == habit.id }

                            // The default outlined border is kept, and only its brush is replaced
                            // with the theme's appBorder color.
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(16.dp),
                                colors = CardDefaults.cardColors(containerColor = appCard),
                                border = CardDefaults.outlinedCardBorder().copy(
                                    brush = SolidColor(appBorder)
                                )
                            ) {
                                // ArrangeHabitCard receives the same shared localHabits and
                                // hasChanges state as the folder handlers, along with both loose
                                // lists.
                                ArrangeHabitCard(
                                    habit = habit,
                                    isFirst = index == 0,
                                    isLast = index == looseRoots.lastIndex,
                                    language = language,
                                    looseRoots = looseRoots,
                                    looseHabits = looseHabits,
                                    localHabits = localHabits,
                                    onEditHabit = onEditHabit,
                                    stackedHabits = stackedHabits,
                                    accentColor = accentColor,
                                    hasChanges = hasChanges
                                )
                            }
                        }
                    }
    }
}
