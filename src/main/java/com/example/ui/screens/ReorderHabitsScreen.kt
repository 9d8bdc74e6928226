/*
 * Lets the user reorder active habits and folders on a local working copy, which is saved only
 * when Done is pressed. buildTopLevelItems turns the sorted folders and habits into one
 * interleaved list of folder items and loose root habits with their stacked children.
 * ReorderHabitsScreen keeps that list and a hasChanges flag in two MutableState holders and hands
 * both to ReorderHabitsListContent. The move helpers at the end take the same holders, write an
 * edited copy of the list back and set the flag. On Done the list is flattened into folder and
 * habit orders for the view model, while back only closes the screen.
 */
package com.example.ui.screens

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.tr
import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.ui.HabitsViewModel
import com.example.ui.saveFoldersOrder
import com.example.ui.saveHabitsWithFoldersAndOrders
import com.example.ui.theme.appBg
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.textPrimary

/**
 * Builds an interleaved list of [TopLevelItem]s — folders and root-level
 * habits are mixed freely so users can reorder them above/below one another.
 *
 * Habits whose [Habit.folderId] points to an existing folder go into that folder;
 * the rest are loose roots (with their stacked children, see [Habit.stackedOnHabitId]).
 * Each folder is placed at the position of its first habit in [habits], each loose
 * root at its own position in [habits].
 */
fun buildTopLevelItems(folders: List<HabitFolder>, habits: List<Habit>): List<TopLevelItem> {
    // A set gives constant-time membership checks in the filters below.
    val folderIds = folders.map { it.id }.toSet()
    val foldered = habits.filter { it.folderId != null && it.folderId in folderIds }
    // The non-null assertion holds because the filter above already excluded null folderIds.
    val byFolder = foldered.groupBy { it.folderId!! }
    // This also catches habits whose folderId names a folder that no longer exists, so they show
    // at top level instead of vanishing.
    val loose = habits.filter { it.folderId == null || it.folderId !in folderIds }
    // Roots are unstacked habits plus stacked ones whose parent isn't among the loose habits.
    val looseRoots = loose.filter { it.stackedOnHabitId == null } +
        loose.filter { h -> h.stackedOnHabitId != null && loose.none { it.id == h.stackedOnHabitId } }

    val items = mutableListOf<Pair<Int, TopLevelItem>>()

    for (f in folders) {
        // Habits are ordered by sortOrder, with ties going to the higher id first; for example,
        // ids 3 and 7 that both have sortOrder 1 come out as 7 then 3.
        val fHabits = byFolder[f.id].orEmpty().sortedWith(compareBy<Habit> { it.sortOrder }.thenByDescending { it.id })
        
        // Find the index of the first habit of this folder in the global `habits` list
        val index = fHabits.firstOrNull()?.let { h -> habits.indexOfFirst { it.id == h.id } } ?: -1
        // In the screen, habits arrive sorted by the same comparator, so the index is that of the
        // folder's earliest habit. An empty folder gets sortOrder + 10000, which sorts it after
        // every habit-anchored item; for example, sortOrder 2 becomes 10002, which lands after a
        // habit at index 5.
        items.add((if (index == -1) f.sortOrder + 10000 else index) to TopLevelItem.FolderItem(f, fHabits))
    }
    for (h in looseRoots) {
        // Only direct children of this root are collected.
        val kids = loose.filter { it.stackedOnHabitId != null && it.stackedOnHabitId == h.id }
            .sortedWith(compareBy<Habit> { it.sortOrder }.thenByDescending { it.id })
        val index = habits.indexOfFirst { it.id == h.id }.let { if (it == -1) 99999 else it }
        items.add(index to TopLevelItem.LooseHabitItem(h, kids))
    }
    
    // sortedBy is stable, so equal keys keep insertion order, with folders ahead of loose roots.
    return items.sortedBy { it.first }.map { it.second }
}

/**
 * Reorder screen with a flat list of move (up/down) buttons.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReorderHabitsScreen(
    viewModel: HabitsViewModel,
    language: String,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val allHabits by viewModel.allHabits.collectAsStateWithLifecycle()
    val allFolders by viewModel.allFolders.collectAsStateWithLifecycle()
    val accent by viewModel.accentColor.collectAsStateWithLifecycle()

    // Archived habits and finishable habits whose goal is completed are left out. They are also
    // not written back by onSaveAndExit.
    val baseActiveHabits = remember(allHabits) {
        allHabits
            .filter { !it.isArchived && (!it.isFinishable || !it.isCompletedGoal) }
            .sortedWith(compareBy<Habit> { it.sortOrder }.thenByDescending { it.id })
    }
    val baseFolders = remember(allFolders) {
        allFolders.sortedWith(compareBy<HabitFolder> { it.sortOrder }.thenByDescending { it.id })
    }
    // The list is rebuilt whenever either flow emits new data.
    val itemsInitial = remember(baseFolders, baseActiveHabits) { buildTopLevelItems(baseFolders, baseActiveHabits) }

    // Local working copy for reorder state. Only committed on "Done".
    val items = remember(itemsInitial) { mutableStateOf(itemsInitial) }
    // This has no remember keys, so it is not reset when the working copy is rebuilt above.
    val hasChanges = remember { mutableStateOf(false) }

    // The lambda reads items.value and hasChanges.value when it is clicked, so it sees the latest
    // moves without being recreated.
    val onSaveAndExit = remember(items, viewModel, context, language, onBack) {
        {
            // With no moves, the screen closes without writing anything and without showing a
            // toast.
            if (hasChanges.value) {
                val outFolders = mutableListOf<HabitFolder>()
                val outHabits = mutableListOf<Habit>()
                for (item in items.value) {
                    when (item) {
                        is TopLevelItem.FolderItem -> {
                            outFolders.add(item.folder)
                            // Each habit takes the id of the folder it is displayed in, so the
                            // saved folder membership matches the screen.
                            for (h in item.habits) outHabits.add(h.copy(folderId = item.folder.id))
                        }
                        is TopLevelItem.LooseHabitItem -> {
                            // Loose roots and their children are saved with a null folderId, which
                            // also clears a folderId that points to a deleted folder.
                            outHabits.add(item.rootHabit.copy(folderId = null))
                            for (s in item.stackedChildren) outHabits.add(s.copy(folderId = null))
                        }
                    }
                }
                // Folders are saved before habits; both lists are in display order.
                viewModel.saveFoldersOrder(outFolders)
                viewModel.saveHabitsWithFoldersAndOrders(outHabits)
                Toast.makeText(context, tr(language, "Reihenfolge gespeichert!", "თანმიმდევრობა შენახულია!", "排序已保存！", "Order saved!"), Toast.LENGTH_SHORT).show()
            }
            onBack()
        }
    }
    // The navigation icon and the system back gesture share this path, which discards edits.
    val onCancelAndExit = remember(onBack) { { onBack() } }
    // Back button only closes the screen without saving. Only "Done" saves.
    BackHandler { onCancelAndExit() }

    val listState = rememberLazyListState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { ReorderHabitsTitle(language) },
                navigationIcon = { ReorderHabitsNavigationIcon(onCancelAndExit) },
                actions = { ReorderHabitsActions(onSaveAndExit, accent, language) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = appBg,
                    navigationIconContentColor = textPrimary,
                    titleContentColor = textPrimary
                )
            )
        },
        containerColor = appBg
    ) { padding ->
        if (items.value.isEmpty()) {
            // This empty state is shown when there is no active habit and no folder.
            Box(Modifier.fillMaxSize().padding(padding).padding(24.dp), contentAlignment = Alignment.Center) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = appCard),
                    border = CardDefaults.outlinedCardBorder().copy(brush = SolidColor(appBorder))
                ) { ReorderHabitsCardContent(language, rememberUpdatedState(accent)) }
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
                state = listState,
                contentPadding = PaddingValues(top = 12.dp, bottom = 48.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The state holders are passed themselves, not their values, so the list content
                // can write moves into them.
                ReorderHabitsListContent(items, hasChanges, accent, language)
            }
        }
    }
}

// --- Move helpers ---

/** Moves the item at [index] up by one position (no-op at top). */
fun moveTopLevelItemUp(
    items: MutableState<List<TopLevelItem>>,
    hasChanges: MutableState<Boolean>,
    index: Int,
) {
    // Index 0 and negative indices return without changing anything.
    if (index <= 0) return
    // A new list is built and assigned, so the state gets a different value and Compose
    // recomposes. For example, [A,B,C] with index 2 becomes [A,B] after removal and [A,C,B] after
    // the insert.
    val updated = items.value.toMutableList().apply {
        val moved = removeAt(index)
        add(index - 1, moved)
    }
    items.value = updated
    hasChanges.value = true
}

/** Moves the item at [index] down by one position (no-op at bottom). */
fun moveTopLevelItemDown(
    items: MutableState<List<TopLevelItem>>,
    hasChanges: MutableState<Boolean>,
    index: Int,
) {
    // The last index returns without a change; on an empty list the bound is -1, so every index
    // returns.
    if (index >= items.value.size - 1) return
    val updated = items.value.toMutableList().apply {
        val moved = removeAt(index)
        add(index + 1, moved)
    }
    items.value = updated
    hasChanges.value = true
}

/**
 * This swaps a habit with its neighbour inside one folder. The folder and the habit are found by
 * id, so the top-level position of the folder does not matter.
 */
fun moveHabitInFolder(
    items: MutableState<List<TopLevelItem>>,
    hasChanges: MutableState<Boolean>,
    folderId: Int,
    habitId: Int,
    up: Boolean,
) {
    val updated = items.value.toMutableList()
    val folderIndex = updated.indexOfFirst { it is TopLevelItem.FolderItem && it.folder.id == folderId }
    if (folderIndex == -1) return

    val folderItem = updated[folderIndex] as TopLevelItem.FolderItem
    val habits = folderItem.habits.toMutableList()
    val hIndex = habits.indexOfFirst { it.id == habitId }
    if (hIndex == -1) return

    if (up && hIndex > 0) {
        val moved = habits.removeAt(hIndex)
        habits.add(hIndex - 1, moved)
        // The folder item is replaced by a copy carrying the reordered habits, which leaves the
        // top-level order untouched.
        updated[folderIndex] = folderItem.copy(habits = habits)
    } else if (!up && hIndex < habits.size - 1) {
        val moved = habits.removeAt(hIndex)
        habits.add(hIndex + 1, moved)
        updated[folderIndex] = folderItem.copy(habits = habits)
    } else {
        // Moving past either end leaves both states unwritten, so hasChanges is not set.
        return // No actual change possible
    }
    items.value = updated
    hasChanges.value = true
}

/**
 * This mirrors moveHabitInFolder for the stacked children of a loose root found by rootId. The
 * root itself never moves here.
 */
fun moveChildHabitInStack(
    items: MutableState<List<TopLevelItem>>,
    hasChanges: MutableState<Boolean>,
    rootId: Int,
    habitId: Int,
    up: Boolean,
) {
    val updated = items.value.toMutableList()
    val rootIndex = updated.indexOfFirst { it is TopLevelItem.LooseHabitItem && it.rootHabit.id == rootId }
    if (rootIndex == -1) return

    val rootItem = updated[rootIndex] as TopLevelItem.LooseHabitItem
    val kids = rootItem.stackedChildren.toMutableList()
    val kIndex = kids.indexOfFirst { it.id == habitId }
    if (kIndex == -1) return

    if (up && kIndex > 0) {
        val moved = kids.removeAt(kIndex)
        kids.add(kIndex - 1, moved)
        // Only the children list changes; the root habit and the item's top-level position stay
        // the same.
        updated[rootIndex] = rootItem.copy(stackedChildren = kids)
    } else if (!up && kIndex < kids.size - 1) {
        val moved = kids.removeAt(kIndex)
        kids.add(kIndex + 1, moved)
        updated[rootIndex] = rootItem.copy(stackedChildren = kids)
    } else {
        return // No actual change possible
    }
    items.value = updated
    hasChanges.value = true
}
