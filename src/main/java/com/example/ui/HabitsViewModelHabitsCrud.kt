/*
 * Extension functions on HabitsViewModel that create, edit, delete, archive, unarchive and reorder
 * habits through repository. Each non-suspend function launches a coroutine in viewModelScope,
 * writes its change, then refreshes the widget and notifies WebDAV auto sync. Reminders are
 * cancelled from the stored state and rescheduled from the new state around each write. A stacked
 * habit takes its parent's folder, and an edited stack root pushes its folder down to every
 * descendant through cascadeFolderIdToStack. Reordering turns a list of ids into (id, index) pairs
 * for updateHabitSortOrders, and revertHabitOrders writes previously saved pairs back.
 */
package com.example.ui

import androidx.lifecycle.viewModelScope
import com.example.data.Habit
import com.example.data.MilestoneReward
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// ═══════════════════════════════════════════════════════════════
// HabitsViewModelHabitsCrud — CRUD de hábitos e reordenação da
// lista ativa.
// ═══════════════════════════════════════════════════════════════

// ==================== CRUD ====================

fun HabitsViewModel.addHabit(
    name: String,
    category: String,
    icon: String,
    color: String,
    isNegative: Boolean,
    type: String,
    unit: String,
    targetValue: Float,
    frequency: String,
    startDate: Long,
    specificDays: String = "",
    reminderEnabled: Boolean = false,
    reminderHour: Int = 18,
    reminderMinute: Int = 0,
    customReminders: String = "",
    description: String = "",
    clickIncrement: Float = 1f,
    longPressIncrement: Float? = null,
    milestoneRewards: List<MilestoneReward> = emptyList(),
    minimalViableValue: Float? = null,
    minimalViableText: String = "",
    why: String = "",
    stackedOnHabitId: Int? = null,
    isFinishable: Boolean = false,
    totalTargetValue: Float? = null,
    difficulty: String = "MEDIUM",
    folderId: Int? = null,
    challengeMode: String = "ACCUMULATE",
    challengeSuccessRate: Int = 90,
    isAggregateSum: Boolean = false
) {
    // The outer try catches any failure in the repository calls below, prints it and skips the
    // remaining steps, so the caller never learns whether the insert happened.
    viewModelScope.launch {
        try {
            // Evaluate flag before insert
            val isFirstHabitEver = repository.getAllHabitsRaw().isEmpty()

            // Herda a pasta do hábito no qual ele está sendo empilhado
            var finalFolderId = folderId
            // The parent's folder overrides the folderId argument, including a null one. For
            // example, folderId 3 with a parent in folder 7 saves 7. If the parent is missing or
            // the lookup throws, the argument is kept.
            if (stackedOnHabitId != null) {
                try {
                    val parentHabit = repository.getHabitByIdSuspend(stackedOnHabitId)
                    if (parentHabit != null) {
                        finalFolderId = parentHabit.folderId
                    }
                } catch (e: Exception) {
                    // Mantém a pasta informada se a busca falhar
                }
            }

            val newHabit = Habit(
                name = name,
                category = category,
                icon = icon,
                color = color,
                isNegative = isNegative,
                type = type,
                unit = unit,
                targetValue = targetValue,
                frequency = frequency,
                specificDays = specificDays,
                startDate = startDate,
                reminderEnabled = reminderEnabled,
                reminderHour = reminderHour,
                reminderMinute = reminderMinute,
                customReminders = customReminders,
                description = description,
                clickIncrement = clickIncrement,
                longPressIncrement = longPressIncrement,
                minimalViableValue = minimalViableValue,
                minimalViableText = minimalViableText,
                why = why,
                stackedOnHabitId = stackedOnHabitId,
                isFinishable = isFinishable,
                totalTargetValue = totalTargetValue,
                difficulty = difficulty,
                challengeMode = challengeMode,
                challengeSuccessRate = challengeSuccessRate,
                isAggregateSum = isAggregateSum,
                folderId = finalFolderId
            )
            // The insert returns the new row id as a Long, narrowed here to Int. The copy carries
            // that id so reminder scheduling receives the stored id.
            val newId = repository.insertHabit(newHabit).toInt()
            val createdHabit = newHabit.copy(id = newId)
            
            // Insert milestone rewards attached to this habit
            milestoneRewards.forEach { reward ->
                repository.insertMilestoneReward(reward.copy(habitId = newId))
            }

            // Reminders and widget/sync updates each have their own try, so a failure in either
            // one does not stop the first-habit tutorial below.
            try {
                com.example.NotificationHelper.scheduleAllHabitReminders(application, createdHabit)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            
            try {
                com.example.HabitWidgetProvider.triggerUpdate(application)
                com.example.data.sync.WebDavAutoSyncObserver.notifyChange(application)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Trigger symbol legend tutorial if it's the absolute first habit ever added
            if (isFirstHabitEver) {
                // The coroutine waits 250 ms before the legend is triggered. This only happens
                // when getAllHabitsRaw returned nothing before the insert.
                delay(250)
                triggerFirstHabitSymbolLegendIfNeeded()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * This is a var because the folder may be replaced by the parent's folder before saving.
 */
fun HabitsViewModel.updateHabit(habit: Habit, milestoneRewards: List<MilestoneReward>? = null) {
    viewModelScope.launch {
        var habitToUpdate = habit

        // Cancel existing notifications BEFORE the update (critical: capture old state first)
        val oldHabit = try {
            // The stored row is read before repository.updateHabit, so reminder cancellation and
            // the change checks compare against the old values. If this read fails, old reminders
            // stay scheduled and no log migration or log deletion happens.
            repository.getHabitByIdSuspend(habitToUpdate.id)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (oldHabit != null) {
            try {
                com.example.NotificationHelper.cancelAllHabitReminders(application, oldHabit)
                
                // If the start date was shifted forward in the edit, clear old logs preceding it
                if (habitToUpdate.startDate > oldHabit.startDate) {
                    val newStartDate = java.time.Instant.ofEpochMilli(habitToUpdate.startDate)
                        .atZone(java.time.ZoneId.systemDefault())
                        .toLocalDate()
                    repository.deleteLogsBeforeDate(habitToUpdate.id, newStartDate.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // A throw anywhere in this block, such as from the parent lookup, skips the habit update
        // itself. The reward, reminder and sync steps below still run.
        try {
            // Apply cascade inheritance rules to folderId based on stackedOnHabitId
            val stackedId = habitToUpdate.stackedOnHabitId
            if (stackedId != null) {
                val parentHabit = repository.getHabitByIdSuspend(stackedId)
                if (parentHabit != null) {
                    // The parent's folder wins over the folder chosen in the edit.
                    if (parentHabit.folderId != habitToUpdate.folderId) {
                        habitToUpdate = habitToUpdate.copy(folderId = parentHabit.folderId)
                    }
                }
            }

            // Migrate logs if type or direction (isNegative) changed
            if (oldHabit != null && (oldHabit.type != habitToUpdate.type || oldHabit.isNegative != habitToUpdate.isNegative)) {
                // Migration receives both the old and the new habit and runs before the new row is
                // written.
                repository.migrateLogsOnHabitTypeOrDirectionChange(oldHabit, habitToUpdate)
            }

            repository.updateHabit(habitToUpdate)

            // Cascadeia o folderId para todos os componentes empilhados no hábito
            cascadeFolderIdToStack(habitToUpdate.id, habitToUpdate.folderId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Update milestone rewards if provided
        if (milestoneRewards != null) {
            try {
                // Captura o estado previo antes de deletar
                val oldRewards = repository.getAllMilestoneRewardsRaw().filter { it.habitId == habitToUpdate.id }
                
                // Rewards are replaced wholesale. Each one is reinserted with id 0 after the old
                // rows are deleted, using the snapshot taken above.
                repository.deleteMilestoneRewardsForHabit(habitToUpdate.id)
                milestoneRewards.forEach { reward ->
                    // Tenta preservar o status isRedeemed e unlockedAt de uma condição idêntica anterior para evitar perda de recompensas concluídas
                    val existingMatch = oldRewards.find { 
                        it.rewardText == reward.rewardText && 
                        it.conditionType == reward.conditionType && 
                        it.conditionValue == reward.conditionValue &&
                        it.trophyId == reward.trophyId
                    }
                    
                    val rewardToSave = reward.copy(
                        id = 0,
                        habitId = habitToUpdate.id,
                        isRedeemed = existingMatch?.isRedeemed ?: reward.isRedeemed,
                        unlockedAt = existingMatch?.unlockedAt ?: reward.unlockedAt
                    )
                    repository.insertMilestoneReward(rewardToSave)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        
        // Schedule new notifications
        try {
            // Rescheduling uses habitToUpdate, including any inherited folder. It runs even if the
            // update above failed.
            com.example.NotificationHelper.scheduleAllHabitReminders(application, habitToUpdate)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        try {
            com.example.HabitWidgetProvider.triggerUpdate(application)
            com.example.data.sync.WebDavAutoSyncObserver.notifyChange(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * There is no try here, so an exception in any step stops all later steps, such as reminder
 * cancellation or widget refresh.
 */
fun HabitsViewModel.deleteHabit(habit: Habit) {
    viewModelScope.launch {
        repository.deleteHabit(habit)
        // The tombstone stores the syncUuid and id of the deleted habit after the local delete.
        com.example.data.sync.SyncTombstoneManager.recordHabitTombstone(application, habit.syncUuid, habit.id)
        
        // Se deletou um hábito cujo ano/mês possa agora estar fora do "range" atual com base nos outros hábitos ativos, ajuste!
        adjustDateAndWeekIfOutOfRange()
        
        // Cancel notifications for deleted habit
        com.example.NotificationHelper.cancelAllHabitReminders(application, habit)
        
        // Se o hábito excluído era o selecionado, limpe a seleção
        if (selectedHabitIdForDetail.value == habit.id) {
            // The detail selection is cleared only when it pointed at the deleted habit.
            selectHabitForDetail(null)
        }
        com.example.HabitWidgetProvider.triggerUpdate(application)
        com.example.data.sync.WebDavAutoSyncObserver.notifyChange(application)
    }
}

fun HabitsViewModel.archiveHabit(habit: Habit) {
    viewModelScope.launch {
        // Every field comes from the caller's copy, so any stale values in it overwrite the stored
        // row along with isArchived.
        val archivedHabit = habit.copy(isArchived = true)
        repository.updateHabit(archivedHabit)
        com.example.NotificationHelper.cancelAllHabitReminders(application, habit)
        com.example.HabitWidgetProvider.triggerUpdate(application)
        com.example.data.sync.WebDavAutoSyncObserver.notifyChange(application)
    }
}

fun HabitsViewModel.unarchiveHabit(habit: Habit) {
    viewModelScope.launch {
        val unarchivedHabit = habit.copy(isArchived = false)
        repository.updateHabit(unarchivedHabit)
        // Reminders are scheduled again because archiving cancelled them.
        com.example.NotificationHelper.scheduleAllHabitReminders(application, unarchivedHabit)
        com.example.HabitWidgetProvider.triggerUpdate(application)
        com.example.data.sync.WebDavAutoSyncObserver.notifyChange(application)
    }
}

/** Salva a nova ordem dos hábitos (após drag & drop). orderedHabitIds: IDs na nova ordem. */
fun HabitsViewModel.saveNewHabitOrder(orderedHabitIds: List<Int>) {
    viewModelScope.launch {
        val currentHabits = allHabits.value
        // hiddenSet holds the ids being reordered, not the other habits.
        if (currentHabits.isEmpty() || orderedHabitIds.isEmpty()) return@launch
        val hiddenSet = orderedHabitIds.toSet()
        // Ids not present in allHabits are dropped.
        val visibleHabits = orderedHabitIds.mapNotNull { id -> currentHabits.find { it.id == id } }

        // When as many ids arrive as there are habits, the new order is the full order.
        val habitsInDisplayOrder = if (orderedHabitIds.size == currentHabits.size) {
            visibleHabits
        } else {
            val result = currentHabits.toMutableList()
            val positionsWithHabits = currentHabits.indices.filter { hiddenSet.contains(currentHabits[it].id) }
            if (positionsWithHabits.size == visibleHabits.size) {
                // The slots that held the reordered habits are refilled in the new order, and
                // other habits keep their places. For example, with current [A,B,C,D] and ordered
                // [D,B], B and D sit at positions 1 and 3. The result is [A,D,C,B].
                positionsWithHabits.forEachIndexed { i, pos -> result[pos] = visibleHabits[i] }
                result
            } else {
                val othersInOriginalOrder = currentHabits.filter { !hiddenSet.contains(it.id) }
                // If the counts disagree, for example because of unknown or repeated ids, the
                // reordered habits go first and the rest follow in their current order.
                visibleHabits + othersInOriginalOrder
            }
        }

        // Each habit's new sortOrder is its index in the final list. In the fallback path of the
        // size-equal branch, only the found habits get written.
        val updates = habitsInDisplayOrder.mapIndexed { index, habit -> habit.id to index }
        repository.updateHabitSortOrders(updates)
        com.example.HabitWidgetProvider.triggerUpdate(application)
        com.example.data.sync.WebDavAutoSyncObserver.notifyChange(application)
    }
}

fun HabitsViewModel.revertHabitOrders(savedOrders: Map<Int, Int>) {
    viewModelScope.launch {
        // The pairs are written in the map's iteration order, with each id restored to its saved
        // sortOrder.
        val updates = savedOrders.map { (id, sortOrder) -> id to sortOrder }
        repository.updateHabitSortOrders(updates)
        com.example.HabitWidgetProvider.triggerUpdate(application)
        com.example.data.sync.WebDavAutoSyncObserver.notifyChange(application)
    }
}

/** 
 * Aplica a pasta de destino recursivamente a todos os componentes estacionados em um residente principal (suas pilhas).
 */
suspend fun HabitsViewModel.cascadeFolderIdToStack(targetHabitId: Int, folderId: Int?) {
    // The tree is built from one read of all habits.
    val all = repository.getAllHabitsRaw()
    if (all.isEmpty()) return
    
    val rootHabit = all.find { it.id == targetHabitId } ?: return
    if (rootHabit.stackedOnHabitId != null) return // Só faz a cascata a partir do componente raiz da pilha
    
    // Coleta todos os descendentes da pilha
    val stackIds = mutableSetOf<Int>()
    val stackToMigrate = mutableListOf<Habit>()
    
    // stackIds stops repeat visits and cycles in stackedOnHabitId. The root itself is recorded as
    // visited but never added to stackToMigrate.
    fun collectDescendants(id: Int) {
        if (stackIds.contains(id)) return
        stackIds.add(id)
        // Each level scans the whole list for habits stacked on the current id.
        val children = all.filter { it.stackedOnHabitId == id }
        children.forEach { child ->
            stackToMigrate.add(child)
            collectDescendants(child.id)
        }
    }
    
    collectDescendants(targetHabitId)
    
    stackToMigrate.forEach { child ->
        if (child.folderId != folderId) {
            // Only children whose folder differs are rewritten, each stamped with its own
            // updatedAt.
            repository.updateHabit(child.copy(folderId = folderId, updatedAt = System.currentTimeMillis()))
        }
    }
}

fun HabitsViewModel.saveHabitsWithFoldersAndOrders(reorderedHabits: List<Habit>) {
    viewModelScope.launch {
        val now = System.currentTimeMillis()
        // Each habit's sortOrder becomes its position in the list, and its folder comes from the
        // list item. All other fields are reread from storage, so stale values in the list are not
        // written. Rows that are unchanged or no longer stored are skipped. Every write shares the
        // same `now`. Unlike updateHabit, no folder cascade to stacked habits happens here.
        reorderedHabits.forEachIndexed { index, reorderedHabitItem ->
            val currentHabit = repository.getHabitByIdSuspend(reorderedHabitItem.id)
            if (currentHabit != null) {
                if (currentHabit.sortOrder != index || currentHabit.folderId != reorderedHabitItem.folderId) {
                    repository.updateHabit(
                        currentHabit.copy(
                            sortOrder = index,
                            folderId = reorderedHabitItem.folderId,
                            updatedAt = now
                        )
                    )
                }
            }
        }
        com.example.HabitWidgetProvider.triggerUpdate(application)
        com.example.data.sync.WebDavAutoSyncObserver.notifyChange(application)
    }
}
