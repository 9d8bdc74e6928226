/*
 * Composable profile screen: a top bar, a header with name, avatar and badge counts, a tab row,
 * and either the mastered-goals list or the achievements and streaks section. Data comes from
 * view-model flows collected with lifecycle awareness, and the derived lists are remembered
 * against the inputs they depend on. Clicks only set local state such as flags, the selected
 * explanation or the habit to delete. ProfileDialogsOverlay reads that state to decide which
 * dialog to show and calls back to clear it or to write through the view model. Picked avatar
 * images are copied into app-private storage before their file URI is saved.
 */
package com.example.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.Habit
import com.example.ui.HabitIconMapping
import com.example.ui.HabitsViewModel
import com.example.ui.deleteHabit
import com.example.ui.updateProfileImageUri
import com.example.ui.updateUserName
import com.example.ui.screens.profile.AchievementExplanations
import com.example.ui.screens.profile.ProfileDialogsOverlay
import com.example.ui.screens.profile.ProfileTopBar
import com.example.ui.screens.profile.achievementsTabSection
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The listState default is created inside this call, so a caller that wants the scroll position to
 * outlive the screen must pass its own state.
 */
@Composable
fun ProfileScreen(
    viewModel: HabitsViewModel,
    language: String,
    onSettingsClick: (tab: String?) -> Unit,
    onOpenHabitDetail: ((Habit) -> Unit)? = null,
    listState: LazyListState = rememberLazyListState()
) {
    // These flags use plain remember, so open dialogs close after a configuration change, while
    // the selected tab uses rememberSaveable and survives it.
    var showEditNameDialog by remember { mutableStateOf(false) }
    var showProfileShareDialog by remember { mutableStateOf(false) }
    // The MutableState object itself is kept so it can be handed to MasteredGoalItem. The
    // delegated variable below wraps the same object, so a row that sets it opens the same delete
    // dialog the overlay reads.
    val profileHabitToDeleteState = remember { mutableStateOf<Habit?>(null) }
    var profileHabitToDelete by profileHabitToDeleteState
    var activeExplanation by remember { mutableStateOf<Pair<String, String>?>(null) }
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }

    val context = LocalContext.current
    // GetContent hands back a null URI when the user leaves the picker without choosing, and that
    // case is ignored.
    val filePicker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
        onResult = { uri ->
            if (uri != null) {
                try {
                    // Both names are fixed, so each new avatar replaces the previous file under
                    // the same path.
                    val file = File(context.filesDir, "profile_avatar.jpg")
                    // The copy goes to a temporary file first, so a copy that fails partway never
                    // leaves a truncated image at the final path.
                    val tmpFile = File(context.filesDir, "profile_avatar.jpg.tmp")
                    context.contentResolver.openInputStream(uri)?.use { input ->
                        FileOutputStream(tmpFile).use { output ->
                            input.copyTo(output)
                        }
                        // renameTo reports failure by returning false rather than throwing, so the
                        // throw sends this case to the catch block, which removes the temporary
                        // file.
                        if (!tmpFile.renameTo(file)) throw IOException("Could not replace avatar file")
                    }
                    // This runs only after the copy finishes without throwing. An exception skips
                    // it and leaves the stored URI and the previous avatar file as they were.
                    viewModel.updateProfileImageUri(Uri.fromFile(file).toString())
                } catch (e: Exception) {
                    // Removes any partial temporary file. When the file does not exist, delete
                    // just returns false.
                    File(context.filesDir, "profile_avatar.jpg.tmp").delete()
                    e.printStackTrace()
                }
            }
        }
    )

    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes with the latest value.
    val allHabits by viewModel.allHabits.collectAsStateWithLifecycle()
    val allLogs by viewModel.allLogs.collectAsStateWithLifecycle()
    val masteredGoals by viewModel.masteredGoals.collectAsStateWithLifecycle()
    val profileStats by viewModel.profileStats.collectAsStateWithLifecycle()
    val perfectDaysStats by viewModel.perfectDaysStats.collectAsStateWithLifecycle()
    
    // bestStreak feeds the header-style achievements, and currentStreak is passed alongside it to
    // the perfect-days achievements.
    val perfectDaysStreak = perfectDaysStats.bestStreak
    val currentStreak = perfectDaysStats.currentStreak
    val userName by viewModel.userName.collectAsStateWithLifecycle()
    val profileImageUri by viewModel.profileImageUri.collectAsStateWithLifecycle()

    // Read accent color
    val accentColorName by viewModel.accentColorName.collectAsStateWithLifecycle()
    // The color lookup reruns only when the stored accent color name changes.
    val habitAccentColor = remember(accentColorName) { HabitIconMapping.getColor(accentColorName) }

    val totalGlobalCompletions = profileStats.totalCompleted
    val totalUnlockedCount = profileStats.earnedBadges
    val totalPossibleCount = profileStats.totalBadges

    // Streaks of non-finishable habits with their display color and icon
    val habitStreaksList = remember(profileStats.habitStreaks) {
        // Finishable habits are dropped. Each remaining one becomes Triple(habit, longestStreak,
        // Pair(color, icon)), recomputed only when the habitStreaks list changes.
        profileStats.habitStreaks
            .filter { !it.habit.isFinishable }
            .map { streak ->
                val habit = streak.habit
                Triple(habit, streak.longestStreak, Pair(HabitIconMapping.getColor(habit.color), habit.icon))
            }
    }
    // Keying on language as well as the count makes a language switch rebuild the localized
    // achievement texts.
    val globalCompletionsAchievements = remember(totalGlobalCompletions, language) {
        AchievementExplanations.getCompletionsAchievements(totalGlobalCompletions, language)
    }
    val globalPerfectDaysAchievements = remember(perfectDaysStreak, currentStreak, language) {
        AchievementExplanations.getPerfectDaysAchievements(perfectDaysStreak, currentStreak, language)
    }

    // The top bar sits outside the list, so it stays fixed while the content below it scrolls.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ProfileTopBar(
            language = language,
            habitAccentColor = habitAccentColor,
            onShareClick = { showProfileShareDialog = true },
            onSettingsClick = { onSettingsClick(null) }
        )

        // weight(1f) gives the Box all the height left after the top bar, and the LazyColumn fills
        // that space.
        Box(modifier = Modifier.weight(1f)) {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                state = listState,
                contentPadding = PaddingValues(top = 8.dp, bottom = 180.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Header section
                item {
                    profileHeader(
                        habitAccentColor = habitAccentColor,
                        totalUnlockedCount = totalUnlockedCount,
                        totalPossibleCount = totalPossibleCount,
                        language = language,
                        userName = userName,
                        profileImageUri = profileImageUri,
                        showEditNameDialog = { showEditNameDialog = true }
                    )
                }

                // Tabs row
                item {
                    profileTabs(
                        language = language,
                        selectedTab = selectedTab,
                        onTabSelected = { selectedTab = it },
                        masteredGoalsSize = masteredGoals.size
                    )
                }

                // Only tab index 1 shows goals. Any other value, including the default 0, shows
                // achievements and streaks.
                if (selectedTab == 1) {
                    // Goals tab content
                    if (masteredGoals.isEmpty()) {
                        item {
                            // Shown as a single item when there are no mastered goals, instead of
                            // an empty list.
                            with(ProfileScreenCardItem(language)) { invoke() }
                        }
                    } else {
                        // One MasteredGoalItem is built for the whole list, and each row renders
                        // through it by index. It receives the delete state so a row can request
                        // deletion.
                        val goalItem = MasteredGoalItem(masteredGoals, language, onOpenHabitDetail, profileHabitToDeleteState)
                        // Rows are keyed by goal id so they keep their item state when the list
                        // changes order. Ids must be unique, because LazyColumn throws on a
                        // duplicate key.
                        items(
                            count = masteredGoals.size,
                            key = { index -> masteredGoals[index].id }
                        ) { index ->
                            with(goalItem) { Content(index) }
                        }
                    }
                } else {
                    // Achievements / Streaks tab content
                    achievementsTabSection(
                        habitStreaksList,
                        globalCompletionsAchievements,
                        globalPerfectDaysAchievements,
                        language
                    ) { titleRes, bodyRes -> activeExplanation = Pair(titleRes, bodyRes) }
                }
            }
        }

        // The overlay is always composed, and each dialog appears only while its flag is true or
        // its value is non-null. Confirming a delete calls the view model and then clears
        // profileHabitToDelete, which closes the dialog.
        ProfileDialogsOverlay(
            showEditNameDialog = showEditNameDialog,
            userName = userName,
            profileImageUri = profileImageUri,
            language = language,
            onSaveName = { viewModel.updateUserName(it) },
            onChangePhoto = { filePicker.launch("image/*") },
            onDismissEditNameDialog = { showEditNameDialog = false },
            activeExplanation = activeExplanation,
            onDismissExplanation = { activeExplanation = null },
            showProfileShareDialog = showProfileShareDialog,
            onDismissProfileShareDialog = { showProfileShareDialog = false },
            habits = allHabits,
            allLogs = allLogs,
            habitToDelete = profileHabitToDelete,
            onConfirmDeleteHabit = {
                viewModel.deleteHabit(it)
                profileHabitToDelete = null
            },
            onDismissDeleteHabit = { profileHabitToDelete = null }
        )
    }
}
