package com.example.ui

import androidx.lifecycle.viewModelScope
import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.data.HabitLog
import com.example.data.isLogCompleted
import com.example.data.sync.SyncTombstoneManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/** Keeps a day's delete-and-insert whole when taps come fast. */
private val dayEntryLock = kotlinx.coroutines.sync.Mutex()

/**
 * Replaces a habit's entry for [date] with [entry] (null clears the day), then does what every
 * logging path does: tombstones for the sync, the completion event, widget and auto-sync.
 */
private suspend fun HabitsViewModel.writeDayEntry(habit: Habit, date: String, entry: HabitLog?) {
    val ctx = application
    dayEntryLock.withLock {
        repository.deleteLogsForHabitOnDate(habit.id, date)
        if (entry != null) repository.insertLog(entry)
    }
    val keys = listOfNotNull(habit.syncUuid.ifBlank { null }, habit.id.toString())
    if (entry == null) {
        keys.forEach { SyncTombstoneManager.recordLogTombstone(ctx, it, date) }
    } else {
        keys.forEach { SyncTombstoneManager.removeTombstone(ctx, "LOG", "${it}_$date") }
        if (isLogCompleted(habit, entry)) recordHabitCompleted(habit.id)
    }
    com.example.HabitWidgetProvider.triggerUpdate(ctx, refreshData = true)
    com.example.data.sync.WebDavAutoSyncObserver.notifyChange(ctx)
}

private suspend fun HabitsViewModel.dayEntry(habitId: Int, date: String): HabitLog? =
    repository.getLogsForHabitOnDate(habitId, date).firstOrNull()

/** Sets the day's value: an amount, or 0 (reset), -1 (failed), -3 (rest). */
fun HabitsViewModel.logNumericalHabit(habitId: Int, date: String, value: Float) {
    viewModelScope.launch {
        val habit = repository.getHabitByIdSuspend(habitId) ?: return@launch
        val old = dayEntry(habitId, date)
        val keepsFlag = old?.isMinimalViable == true
        val entry = if (value == 0f && !keepsFlag) null else HabitLog(habitId = habitId, date = date, value = value, isMinimalViable = keepsFlag)
        writeDayEntry(habit, date, entry)
    }
}

/** Marks a yes/no (or quit) habit done on [date], or clears the day. */
fun HabitsViewModel.toggleBinaryHabit(habitId: Int, date: String, checked: Boolean) {
    viewModelScope.launch {
        val habit = repository.getHabitByIdSuspend(habitId) ?: return@launch
        val old = dayEntry(habitId, date)
        writeDayEntry(habit, date, if (checked) HabitLog(habitId = habitId, date = date, value = -2f, isMinimalViable = old?.isMinimalViable == true) else null)
    }
}

/** Pauses the habit on the selected day, or resumes it. */
fun HabitsViewModel.togglePauseHabit(habitId: Int) {
    viewModelScope.launch {
        val habit = repository.getHabitByIdSuspend(habitId) ?: return@launch
        val date = selectedDate.value
        val paused = dayEntry(habitId, date)?.isPaused == true
        writeDayEntry(habit, date, if (paused) null else HabitLog(habitId = habitId, date = date, value = 0f, isPaused = true))
    }
}

/** Switches the habit to its minimal-viable version on the selected day, or back. */
fun HabitsViewModel.toggleMinimalViableHabit(habitId: Int) {
    viewModelScope.launch {
        val habit = repository.getHabitByIdSuspend(habitId) ?: return@launch
        val date = selectedDate.value
        val old = dayEntry(habitId, date)
        val minimal = old?.isMinimalViable != true
        val entry = (old ?: HabitLog(habitId = habitId, date = date, value = 0f)).copy(id = 0, isMinimalViable = minimal, isPaused = false)
        writeDayEntry(habit, date, if (!minimal && entry.value == 0f) null else entry)
    }
}

/** Pauses every habit of the selected day; when all are paused already, resumes them. */
fun HabitsViewModel.togglePauseAllHabitsForSelectedDate() {
    viewModelScope.launch {
        val date = selectedDate.value
        val items = activeHabitUiItemsForSelectedDate.value
        val pause = !items.all { it.isPaused }
        items.filter { it.isPaused != pause }.forEach {
            writeDayEntry(it.habit, date, if (pause) HabitLog(habitId = it.habit.id, date = date, value = 0f, isPaused = true) else null)
        }
    }
}

/** Puts every habit with a minimal-viable version on it for the selected day, or takes them all off. */
fun HabitsViewModel.toggleMinimalViableAllHabitsForSelectedDate() {
    val items = activeHabitUiItemsForSelectedDate.value.filter { it.habit.minimalViableValue != null || it.habit.minimalViableText.isNotBlank() }
    val switchOn = !items.all { it.isMinimalViable }
    items.filter { it.isMinimalViable != switchOn }.forEach { toggleMinimalViableHabit(it.habit.id) }
}

/**
 * Completes a whole folder for the selected day; a completed folder becomes failed, a failed one
 * is cleared (the widget's folder check, for the day shown).
 */
fun HabitsViewModel.toggleFolderCompletion(folderId: Int) {
    viewModelScope.launch {
        val date = selectedDate.value
        val items = activeHabitUiItemsForSelectedDate.value.filter { it.habit.folderId == folderId && !it.isPaused }
        if (items.isEmpty()) return@launch
        val allDone = items.all { !it.isFailed && (it.isCompleted || it.isRest || it.isWeeklyTargetReached || it.isMonthlyTargetReached || it.isYearlyTargetReached) }
        val allFailed = items.all { it.isFailed }
        items.forEach { item ->
            val h = item.habit
            val doneValue = if (h.type == "BINARY" || h.isNegative) -2f else if (item.isMinimalViable && h.minimalViableValue != null) h.minimalViableValue else h.targetValue
            val entry = when {
                allFailed -> null
                allDone -> HabitLog(habitId = h.id, date = date, value = -1f, isMinimalViable = item.isMinimalViable)
                else -> HabitLog(habitId = h.id, date = date, value = doneValue, isMinimalViable = item.isMinimalViable)
            }
            writeDayEntry(h, date, entry)
        }
    }
}

private fun HabitsViewModel.saveFolders(folders: List<HabitFolder>) {
    val now = System.currentTimeMillis()
    val ordered = folders.mapIndexed { i, f -> f.copy(sortOrder = i, updatedAt = now) }
    _allFolders.value = ordered
    com.example.data.FolderStorageHelper.saveFolders(application, ordered)
    com.example.HabitWidgetProvider.triggerUpdate(application)
    com.example.data.sync.WebDavAutoSyncObserver.notifyChange(application)
}

/** Creates a folder at the end and returns its id. */
fun HabitsViewModel.addFolder(name: String, icon: String, color: String): Int {
    val id = (allFolders.value.maxOfOrNull { it.id } ?: 0) + 1
    saveFolders(allFolders.value + HabitFolder(id = id, name = name, icon = icon, color = color, syncUuid = java.util.UUID.randomUUID().toString()))
    return id
}

fun HabitsViewModel.updateFolder(folder: HabitFolder) {
    saveFolders(allFolders.value.map { if (it.id == folder.id) folder else it })
}

/** Deletes the folder; its habits stay and leave the folder. */
fun HabitsViewModel.deleteFolder(folder: HabitFolder) {
    SyncTombstoneManager.recordFolderTombstone(application, folder.syncUuid, folder.id)
    saveFolders(allFolders.value.filter { it.id != folder.id })
    viewModelScope.launch {
        repository.getAllHabitsRaw().filter { it.folderId == folder.id }.forEach {
            repository.updateHabit(it.copy(folderId = null, updatedAt = System.currentTimeMillis()))
        }
    }
}

fun HabitsViewModel.toggleFolderCollapsed(folderId: Int) {
    saveFolders(allFolders.value.map { if (it.id == folderId) it.copy(isCollapsed = !it.isCollapsed) else it })
}

/** Moves a folder one place up or down among the folders. */
fun HabitsViewModel.moveFolder(folderId: Int, moveUp: Boolean) {
    val folders = allFolders.value.toMutableList()
    val from = folders.indexOfFirst { it.id == folderId }
    val to = if (moveUp) from - 1 else from + 1
    if (from < 0 || to !in folders.indices) return
    folders.add(to, folders.removeAt(from))
    saveFolders(folders)
}

/** Saves the folders in the given order (the Reorder screen's result). */
fun HabitsViewModel.saveFoldersOrder(folders: List<HabitFolder>) = saveFolders(folders)
