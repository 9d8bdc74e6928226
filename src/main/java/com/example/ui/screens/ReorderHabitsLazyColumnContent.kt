/*
 * Builds the rows of a reorder screen inside a LazyColumn, where each top-level entry is either a
 * folder with its habits or a loose habit. Every move control reads the current topLevelItems
 * list, copies it, swaps two neighbouring entries and writes the new list back, then sets
 * hasChanges to true. Folder rows pass all their move callbacks to ReorderFolderCard. Moving a
 * habit inside a folder rebuilds the top-level list with a copy of that folder item holding the
 * reordered habits. Loose habits are drawn here as a card with arrow buttons that appear only
 * where a move is possible.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanvavex.habits.R
import com.example.ui.screens.reorder.ReorderFolderCard

/**
 * Holds the state it shares with the caller: topLevelItems is both read and replaced by the move
 * handlers, and hasChanges is only ever set to true here. Implementing Function1<LazyListScope,
 * Unit> gives it the same type as a LazyListScope.() -> Unit content lambda, so an instance can be
 * passed as LazyColumn content.
 */
internal class ReorderHabitsLazyColumnContent(
    private val topLevelItems: MutableState<List<TopLevelItem>>,
    private val language: String,
    private val accentColor: State<Color>,
    private val hasChanges: MutableState<Boolean>
) : Function1<LazyListScope, Unit> {

    /**
     * The parameter named LazyColumn is the LazyListScope receiving the items. Each call
     * re-declares all rows from the list held at that moment.
     */
    override operator fun invoke(LazyColumn: LazyListScope) {
        // This snapshot only decides which rows exist. The click handlers read topLevelItems.value
        // again when they run, so they work on the latest list.
        val list = topLevelItems.value
        val lang = language
        // Keys must be unique within the lazy list, so a prefix tells the two kinds apart even
        // when ids match. For example, folder 5 and habit 5 become "folder_5" and "habit_5".
        // Because keys come from ids rather than positions, a swapped row keeps its identity and
        // state.
        LazyColumn.itemsIndexed(
            list,
            key = { _, keyItem ->
                when (keyItem) {
                    is TopLevelItem.FolderItem -> "folder_${keyItem.folder.id}"
                    is TopLevelItem.LooseHabitItem -> "habit_${keyItem.habit.id}"
                }
            },
        ) { index, item ->
                            val isFirst = index == 0
                            // isLast is measured against the current state size. With 4 items,
                            // only index 3 counts as last.
                            val isLast =
                                index == topLevelItems.value.size - 1

                            // Branches on the two TopLevelItem kinds. Folders delegate to
                            // ReorderFolderCard, and loose habits are drawn inline.
                            when (item) {
                                is TopLevelItem.FolderItem -> {
                                    // isFirst and isLast are passed through so the card can decide
                                    // which moves to offer. The index used in the callbacks below
                                    // is the one captured when this row was built.
                                    ReorderFolderCard(
                                        folder = item.folder,
                                        habits = item.habits,
                                        isFirst = isFirst,
                                        isLast = isLast,
                                        accentColor = accentColor.value,
                                        language = lang,
                                        onMoveUp = {
                                            val items =
                                                topLevelItems.value.toMutableList()
                                            if (index > 0) {
                                                // The index > 0 guard keeps the swap in bounds. For
                                                // example, [A, B, C] with index 1 becomes [B, A, C].
                                                val temp = items[index]
                                                items[index] = items[index - 1]
                                                items[index - 1] = temp
                                                // A new list is assigned rather than changing the
                                                // held one in place, so the state holder receives a
                                                // different value.
                                                topLevelItems.value = items
                                                // Set only when a swap really happened. A move at
                                                // the edge leaves the flag untouched.
                                                hasChanges.value = true
                                            }
                                        },
                                        onMoveDown = {
                                            val items =
                                                topLevelItems.value.toMutableList()
                                            if (index < items.size - 1) {
                                                // The index < size - 1 guard stops the last entry
                                                // from moving. For example, [A, B, C] with index 1
                                                // becomes [A, C, B].
                                                val temp = items[index]
                                                items[index] = items[index + 1]
                                                items[index + 1] = temp
                                                topLevelItems.value = items
                                                hasChanges.value = true
                                            }
                                        },
                                        onMoveHabitUp = { folderIndex ->
                                            val folderHabits =
                                                item.habits.toMutableList()
                                            if (folderIndex > 0) {
                                                // Works on a copy of this folder's habits as
                                                // captured for the row. folderIndex is the position
                                                // inside the folder, not the top-level index.
                                                val temp =
                                                    folderHabits[folderIndex]
                                                folderHabits[folderIndex] =
                                                    folderHabits[folderIndex - 1]
                                                folderHabits[folderIndex - 1] =
                                                    temp
                                                // Rebuilds the top-level list and replaces any
                                                // element equal to item (compared with equals) by a
                                                // copy with the new habit order. Every other entry
                                                // keeps its place.
                                                topLevelItems.value =
                                                    topLevelItems.value.map {
                                                        if (it == item) item.copy(habits = folderHabits) else it
                                                    }
                                                // Marks the order as edited so the caller can tell
                                                // there are unsaved changes.
                                                hasChanges.value = true
                                            }
                                        },
                                        onMoveHabitDown = { folderIndex ->
                                            val folderHabits =
                                                item.habits.toMutableList()
                                            if (folderIndex <
                                                folderHabits.size -
                                                1
                                            ) {
                                                // Only runs when folderIndex is not the last habit.
                                                // For example, habits [x, y, z] with folderIndex 0
                                                // become [y, x, z].
                                                val temp =
                                                    folderHabits[folderIndex]
                                                folderHabits[folderIndex] =
                                                    folderHabits[folderIndex + 1]
                                                folderHabits[folderIndex + 1] =
                                                    temp
                                                // Same replacement as the move-up path: the matching
                                                // folder entry becomes a copy carrying the swapped
                                                // habit list.
                                                topLevelItems.value =
                                                    topLevelItems.value.map {
                                                        if (it == item) item.copy(habits = folderHabits) else it
                                                    }
                                                hasChanges.value = true
                                            }
                                        },
                                    )
                                }

                                is TopLevelItem.LooseHabitItem -> {
                                    // Loose habit as top-level item
                                    Card(
                                        modifier = Modifier.fillMaxWidth(),
                                        shape = RoundedCornerShape(16.dp),
                                        colors = CardDefaults.cardColors(
                                            containerColor = com.example.ui.theme.appCard
                                        ),
                                        border = CardDefaults.outlinedCardBorder()
                                            .copy(brush = androidx.compose.ui.graphics.SolidColor(com.example.ui.theme.appBorder))
                                    ) {
                                        // The row's layout is handle icon, gap, habit name, then
                                        // the arrow buttons, all centred vertically.
                                        Row(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(12.dp),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // The null contentDescription marks this icon as
                                            // decorative, so accessibility services skip it.
                                            Icon(
                                                imageVector = Icons.Default.DragHandle,
                                                contentDescription = null,
                                                tint = com.example.ui.theme.appTextSecondary.copy(alpha = 0.6f),
                                                modifier = Modifier.size(20.dp)
                                            )
                                            Spacer(Modifier.width(12.dp))
                                            // weight(1f) lets the name take all the width left
                                            // over, which pushes the arrow buttons to the end of
                                            // the row.
                                            Text(
                                                text = item.habit.name,
                                                fontWeight = FontWeight.SemiBold,
                                                color = com.example.ui.theme.appText,
                                                modifier = Modifier.weight(1f)
                                            )
                                            // The inner Row keeps the up and down buttons side by
                                            // side. An entry in the middle of the list shows both,
                                            // and the first or last entry shows only one.
                                            Row {
                                                // This onClick has no bounds check of its own and
                                                // relies on this condition. Because the button is
                                                // hidden at index 0, items[index - 1] is never read
                                                // out of range.
                                                if (!isFirst) {
                                                    IconButton(
                                                        onClick = {
                                                            val items =
                                                                topLevelItems.value.toMutableList()
                                                            val temp =
                                                                items[index]
                                                            items[index] = items[index - 1]
                                                            items[index - 1] = temp
                                                            topLevelItems.value = items
                                                            hasChanges.value = true
                                                        },
                                                        modifier = Modifier.size(32.dp)
                                                    ) {
                                                        // The label comes from a string resource, and the
                                                        // tint follows the current accent colour state.
                                                        Icon(
                                                            Icons.Default.KeyboardArrowUp,
                                                            contentDescription = stringResource(R.string.reorder_move_up),
                                                            tint = accentColor.value,
                                                            modifier = Modifier.size(20.dp)
                                                        )
                                                    }
                                                }
                                                // Hidden on the last entry, so items[index + 1] in
                                                // the handler below always exists. A list with a
                                                // single loose habit shows no arrows at all.
                                                if (!isLast) {
                                                    IconButton(
                                                        onClick = {
                                                            val items =
                                                                topLevelItems.value.toMutableList()
                                                            val temp =
                                                                items[index]
                                                            items[index] = items[index + 1]
                                                            items[index + 1] = temp
                                                            topLevelItems.value = items
                                                            hasChanges.value = true
                                                        },
                                                        modifier = Modifier.size(32.dp)
                                                    ) {
                                                        // Same as the up arrow: the label comes from a
                                                        // resource and the tint reads accentColor each time
                                                        // it is drawn.
                                                        Icon(
                                                            Icons.Default.KeyboardArrowDown,
                                                            contentDescription = stringResource(R.string.reorder_move_down),
                                                            tint = accentColor.value,
                                                            modifier = Modifier.size(20.dp)
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
        }
    }
}
