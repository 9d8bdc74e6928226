/*
 * Extension functions on HabitsViewModel that update its state flows and mirror each change into
 * shared preferences, and that write habits and milestone rewards through the repository. Goal
 * completion and restart write the habit and then ask the widget provider to refresh.
 * initAchievementObserver combines profile stats, language and rewards. On each emission it
 * unlocks rewards whose condition is met, then compares the unlocked achievement ids against a
 * persisted known set. Anything new goes into a queue that dismissUnlockedAchievement pops one
 * entry at a time.
 */
package com.example.ui

import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

fun HabitsViewModel.dismissGoalDialog(habitId: Int) {
    // Adding an id that is already present leaves the set unchanged. The ids are stored as strings
    // because putStringSet only takes strings, so {3} plus 5 is saved as {"3","5"}.
    val updated = dismissedGoalIds.value + habitId
    _dismissedGoalIds.value = updated
    val stringSetIds = updated.map { it.toString() }.toSet()
    sharedPrefs.edit().putStringSet("dismissed_goal_dialog_ids", stringSetIds).apply()
}

fun HabitsViewModel.unDismissGoalDialog(habitId: Int) {
    // Removing an id that is not present changes nothing, but the whole set is still rewritten.
    val updated = dismissedGoalIds.value - habitId
    _dismissedGoalIds.value = updated
    val stringSetIds = updated.map { it.toString() }.toSet()
    sharedPrefs.edit().putStringSet("dismissed_goal_dialog_ids", stringSetIds).apply()
}

fun HabitsViewModel.dismissSmartInsight(dateStr: String) {
    // The date string is stored exactly as passed; nothing here compares it with today.
    _smartInsightDismissedDate.value = dateStr
    sharedPrefs.edit().putString("smart_insight_dismissed_date", dateStr).apply()
}

fun HabitsViewModel.updateUserName(name: String) {
    // Surrounding whitespace is stripped before storing, so "  abc " becomes "abc".
    val trimmed = name.trim()
    _userName.value = trimmed
    sharedPrefs.edit().putString("user_name", trimmed).apply()
}

fun HabitsViewModel.updateProfileImageUri(uri: String) {
    // The avatar always lives at this one fixed path in the app's internal files directory.
    val destFile = File(application.filesDir, "profile_avatar.jpg")

    // An empty uri means removal: the file is deleted, the flow and the preference are reset to
    // empty, and the method returns early. A non-empty uri is stored as given, and no file is
    // written here.
    if (uri.isEmpty()) {
        // Clear the file locally when removing the image!
        if (destFile.exists()) {
            try {
                // delete reports most failures by returning false, which is ignored here; the
                // catch only logs exceptions that are thrown.
                destFile.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        _profileImageUri.value = ""
        sharedPrefs.edit().putString("profile_image_uri", "").apply()
        return
    }

    _profileImageUri.value = uri
    sharedPrefs.edit().putString("profile_image_uri", uri).apply()
}

fun HabitsViewModel.setPendingWidgetHabitId(id: Int) {
    _pendingWidgetHabitId.value = id
}

fun HabitsViewModel.clearPendingWidgetHabitId() {
    // Null means no widget-launched habit is waiting to be handled.
    _pendingWidgetHabitId.value = null
}

fun HabitsViewModel.recordHabitCompleted(habitId: Int) {
    // Pairing the id with the current time gives a distinct value even when the same habit is
    // completed twice in a row.
    _justCompletedHabitEvent.value = Pair(habitId, System.currentTimeMillis())
}

fun HabitsViewModel.completeFinishableGoal(
    habitId: Int,
    reflectionNote: String = "",
    claimReward: Boolean = false,
) {
    viewModelScope.launch {
        // The lookup uses the current snapshot of allHabits, and an unknown id quietly does
        // nothing.
        val habit = allHabits.value.find { it.id == habitId } ?: return@launch
        // Mark as achieved
        val updatedHabit = habit.copy(
            isCompletedGoal = true,
            completedAt = System.currentTimeMillis(),
            completionNote = reflectionNote.trim(),
        )
        repository.updateHabit(updatedHabit)

        // Unlock this habit's milestone rewards, and redeem them too if claimReward
        val rewards = repository.getAllMilestoneRewardsRaw().filter { it.habitId == habitId }
        rewards.forEach { reward ->
            val updatedReward = reward.copy(
                isRedeemed = if (claimReward) true else reward.isRedeemed,
                unlockedAt = if (reward.unlockedAt > 0) reward.unlockedAt else System.currentTimeMillis()
            )
            repository.updateMilestoneReward(updatedReward)
        }

        // The widget is refreshed after the habit and reward writes have been issued.
        com.example.HabitWidgetProvider.triggerUpdate(application)
    }
}

fun HabitsViewModel.restartFinishableGoal(
    habitId: Int,
    newTotalTarget: Float? = null,
) {
    viewModelScope.launch {
        // The goal dialog is un-dismissed first so it can appear again for the restarted goal.
        unDismissGoalDialog(habitId)
        val habit = allHabits.value.find { it.id == habitId } ?: return@launch
        // completedAt is cleared while completionNote is kept; a null newTotalTarget keeps the old
        // target.
        val updatedHabit = habit.copy(
            isCompletedGoal = false,
            completedAt = null,
            totalTargetValue = newTotalTarget ?: habit.totalTargetValue,
        )
        repository.updateHabit(updatedHabit)
        com.example.HabitWidgetProvider.triggerUpdate(application)
    }
}

fun HabitsViewModel.initAchievementObserver() {
    viewModelScope.launch {
        // combine waits until each of the three sources has emitted once, then re-runs the block
        // whenever any of them changes.
        combine(
            profileStats,
            language,
            allMilestoneRewards
        ) { stats, language, rewards ->
            Triple(stats, language, rewards)
        }.collect { (stats, language, rewards) ->
            // Unlock milestone rewards whose condition is now met
            rewards.forEach { reward ->
                if (reward.unlockedAt == 0L) {
                    // A habit with no streak entry counts as 0 for both longest streak and
                    // completions.
                    val streak = stats.habitStreaks.find { it.habit.id == reward.habitId }
                    // For example, a STREAK reward with conditionValue 10 and a longest streak of
                    // 12 is met. TROPHY_COUPLED rewards use the fixed thresholds below, and
                    // unknown types or trophy ids never unlock.
                    val conditionMet = when (reward.conditionType) {
                        "STREAK" -> (streak?.longestStreak ?: 0) >= reward.conditionValue
                        "COMPLETIONS" -> (streak?.totalCompletions ?: 0) >= reward.conditionValue
                        "TROPHY_COUPLED" -> {
                            val longest = streak?.longestStreak ?: 0
                            when (reward.trophyId) {
                                "WOOD" -> longest >= 7
                                "BRONZE" -> longest >= 14
                                "SILVER" -> longest >= 30
                                "GOLD" -> longest >= 100
                                "PERF_7" -> stats.perfectDaysStreak >= 7
                                "PERF_30" -> stats.perfectDaysStreak >= 30
                                "PERF_100" -> stats.perfectDaysStreak >= 100
                                "COMP_10" -> stats.totalCompleted >= 10
                                "COMP_50" -> stats.totalCompleted >= 50
                                "COMP_200" -> stats.totalCompleted >= 200
                                "COMP_500" -> stats.totalCompleted >= 500
                                else -> false
                            }
                        }
                        else -> false
                    }
                    if (conditionMet) {
                        // Each unlock is written in its own coroutine, so collect is not suspended
                        // by the repository call.
                        viewModelScope.launch {
                            repository.updateMilestoneReward(reward.copy(unlockedAt = System.currentTimeMillis()))
                        }
                    }
                }
            }

            // Check for achievements
            val currentUnlockedAchievements = com.example.data.AchievementEvaluator.calculateUnlockedAchievementsList(
                stats, language, rewards
            )
            val currentIds = currentUnlockedAchievements.map { it.id }.toSet()

            // This only runs on the first emission. With no saved set, everything currently
            // unlocked is treated as already known, so existing achievements are not celebrated
            // again.
            if (knownUnlockedAchievementIds == null) {
                // Initialize from stored ids
                val saved = sharedPrefs.getStringSet("known_unlocked_achievement_ids", null)
                if (saved != null) {
                    knownUnlockedAchievementIds = saved.toMutableSet()
                } else {
                    // First run: assume everything currently unlocked is already "known" to avoid flooding
                    knownUnlockedAchievementIds = currentIds.toMutableSet()
                    sharedPrefs.edit().putStringSet("known_unlocked_achievement_ids", currentIds).apply()
                }
            }

            // For example, a known set {a,b} and current unlocked ids {a,b,c} give c as newly
            // unlocked.
            val newlyUnlocked = currentUnlockedAchievements.filter {
                it.id !in knownUnlockedAchievementIds!!
            }

            if (newlyUnlocked.isNotEmpty()) {
                newlyUnlocked.forEach { knownUnlockedAchievementIds!!.add(it.id) }
                // The whole known set is persisted so the same achievements are not re-queued
                // after a restart.
                sharedPrefs.edit().putStringSet("known_unlocked_achievement_ids", knownUnlockedAchievementIds).apply()
                
                // Add all newly unlocked achievements to the queue so they can be celebrated one by one
                val updatedQueue = achievementQueue.value + newlyUnlocked
                // New achievements are appended after any that are still waiting.
                achievementQueue.value = updatedQueue
                
                // Only update the current displayed achievement if there isn't one already active
                if (_newlyUnlockedAchievement.value == null) {
                    // When the queue was empty, its new head becomes the displayed achievement.
                    _newlyUnlockedAchievement.value = updatedQueue.firstOrNull()
                }
            }
        }
    }
}

fun HabitsViewModel.dismissUnlockedAchievement() {
    val currentQueue = achievementQueue.value
    if (currentQueue.isNotEmpty()) {
        // The head is treated as the one on screen. For example, with queue [x,y] and x shown,
        // dismissing leaves [y] and shows y.
        val updatedQueue = currentQueue.drop(1)
        achievementQueue.value = updatedQueue
        _newlyUnlockedAchievement.value = updatedQueue.firstOrNull()
    } else {
        _newlyUnlockedAchievement.value = null
    }
}

fun HabitsViewModel.redeemMilestoneReward(rewardId: Int) {
    // Delegates with isRedeemed fixed to true.
    toggleRedeemMilestoneReward(rewardId, true)
}

fun HabitsViewModel.toggleRedeemMilestoneReward(rewardId: Int, isRedeemed: Boolean) {
    viewModelScope.launch {
        try {
            // All rewards are loaded and searched by id. An unknown id does nothing, and
            // exceptions are only logged.
            val currentRewards = repository.getAllMilestoneRewardsRaw()
            val reward = currentRewards.find { it.id == rewardId }
            if (reward != null) {
                val updated = reward.copy(isRedeemed = isRedeemed)
                repository.updateMilestoneReward(updated)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
