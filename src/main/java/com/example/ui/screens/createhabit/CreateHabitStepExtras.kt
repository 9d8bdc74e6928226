/*
 * Builds the optional "extras" step of the habit creation wizard. It shows a summary card of the
 * choices made so far and a short hint, then five collapsible cards: reminders, folder, motivation
 * and fallback, routine anchor, and challenge with rewards. Every value arrives as a parameter and
 * every edit leaves through a callback, so the function keeps no state of its own and redraws when
 * the caller passes new values. Each card gets a localized title, a one-line summary derived from
 * the current values, the same condition for both boolean arguments, an icon, the accent colour
 * and a body composable.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.data.MilestoneReward
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.TextSecondary

/**
 * startDateStr is used only by the summary card. A null selectedFolderId or stackedOnHabitId means
 * nothing is chosen. onCreateFolder may be null and is passed on unchanged.
 */
@Composable
fun CreateHabitStepExtras(
    language: String,
    activeColor: Color,
    name: String,
    selectedIcon: String,
    frequency: String,
    timesWeekly: Int,
    targetDaysPerMonth: Int,
    targetDaysPerYear: Int,
    specificType: String,
    specificDaysSet: Set<Int>,
    selectedMonthDays: Set<Int>,
    selectedYearDays: Set<String>,
    intervalDays: Int,
    unit: String,
    // Reminders
    remindersList: List<String>,
    onAddReminderClick: () -> Unit,
    onRemoveReminder: (Int) -> Unit,
    onEditReminder: (Int, String) -> Unit,
    // Folders
    allFolders: List<HabitFolder>,
    selectedFolderId: Int?,
    onFolderSelected: (Int?) -> Unit,
    onCreateFolder: ((String, String, String) -> Int)?,
    startDateStr: String,
    type: String,
    // Why
    placeholderWhy: String,
    onMotivationWhyChange: (String) -> Unit,
    // Fallback
    minimalViableValueStr: String,
    minimalViableText: String,
    onMinimalViableRuleChange: (String) -> Unit,
    // Stacking
    stackedOnHabitId: Int?,
    onSelectStackedHabit: (Habit?) -> Unit,
    activeHabits: List<Habit>,
    // Challenge & Rewards
    isNegative: Boolean,
    targetValueStr: String,
    isFinishable: Boolean,
    onFinishableChange: (Boolean) -> Unit,
    totalTargetValueStr: String,
    onTotalTargetValueChange: (String) -> Unit,
    difficulty: String,
    onDifficultyChange: (String) -> Unit,
    challengeMode: String,
    onChallengeModeChange: (String) -> Unit,
    challengeSuccessRate: Int,
    onChallengeSuccessRateChange: (Int) -> Unit,
    milestoneRewards: List<MilestoneReward>,
    onAddRewardClick: () -> Unit,
    onRemoveReward: (MilestoneReward) -> Unit,
    // Info dialog
    onShowInfoDialog: (String, String) -> Unit
) {
    // Read once here and used only by the challenge body further down.
    val isEInk = LocalEInkMode.current
    // Yields null when the id is null or matches no folder in allFolders, and the folder card then
    // shows the "No folder" text.
    val selectedFolder = allFolders.find { it.id == selectedFolderId }
    // Only activeHabits is searched. An anchor id that points to a habit outside that list is
    // treated as no anchor, and its card summary falls back to "Optional".
    val linkedHabit = activeHabits.find { it.id == stackedOnHabitId }
    // Number trackers use the numeric minimal value, all others the text rule
    val minimalRuleValue = if (type == "NUMBER") minimalViableValueStr else minimalViableText

    // Arguments are positional, so their order must match the summary card's parameter list. Two
    // adjacent String or Int parameters that are swapped would still compile but show the wrong
    // values.
    HabitWizardSummaryCard(
        language,
        name,
        selectedIcon,
        activeColor,
        isNegative,
        type,
        targetValueStr,
        unit,
        frequency,
        timesWeekly,
        targetDaysPerMonth,
        targetDaysPerYear,
        specificType,
        specificDaysSet,
        selectedMonthDays,
        selectedYearDays,
        intervalDays,
        startDateStr
    )

    // Localized strings are given in the order German, Georgian, Chinese, English, French, and
    // every other tr call in this function follows the same order.
    Text(
        tr(
            language,
            "Alle Extras sind optional – passe bei Bedarf Erinnerungen, Ordner oder Ziele an.",
            "ყველა დამატებითი პარამეტრი არჩევითია.",
            "以下进阶选项均为可选——可按需设置提醒、文件夹或目标。",
            "Everything here is optional — customize reminders, folders, or goals as needed.",
            "Tout ici est optionnel — personnalisez rappels, dossiers ou objectifs si besoin."
        ),
        style = MaterialTheme.typography.bodySmall,
        color = TextSecondary,
        fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp)
    )

    // 1. Erinnerungen (Reminders)
    ExtraAccordionCard(
        tr(language, "Erinnerungen", "შეხსენებები", "提醒通知", "Reminders", "Rappels"),
        if (remindersList.isEmpty()) tr(language, "Keine", "გამორთულია", "无提醒", "None", "Aucun") else remindersList.joinToString(", "),
        remindersList.isNotEmpty(),
        Icons.Default.Notifications,
        activeColor,
        remindersList.isNotEmpty()
    ) {
        // The Int passed to onRemoveReminder and onEditReminder is a position in remindersList.
        // The card summary joins the same list with ", ", for example "07:30, 20:00".
        HabitRemindersSectionBody(
            language,
            activeColor,
            remindersList,
            onAddReminderClick,
            onRemoveReminder,
            onEditReminder
        )
    }

    // 2. Ordner (Folders)
    ExtraAccordionCard(
        tr(language, "Ordner", "საქაღალდე", "文件夹", "Folder", "Dossier"),
        selectedFolder?.name ?: tr(language, "Kein Ordner", "საქაღალდის გარეშე", "无文件夹", "No folder", "Sans dossier"),
        selectedFolder != null,
        Icons.Default.FolderOpen,
        activeColor,
        selectedFolder != null
    ) {
        // Gets the full folder list and the selected id, and reports a new choice through
        // onFolderSelected.
        HabitFolderAndStartBody(
            language,
            activeColor,
            allFolders,
            selectedFolderId,
            onFolderSelected,
            onCreateFolder
        )
    }

    // 3. Motivation & Fallback
    val hasMotivation = placeholderWhy.isNotBlank() || minimalRuleValue.isNotBlank()
    // The summary shows the motivation text if it is not blank, otherwise the fallback rule,
    // otherwise "Optional". For example, a blank why with a minimal value of "5" on a NUMBER habit
    // shows "5".
    ExtraAccordionCard(
        tr(language, "Motivation & Notfall-Regel", "მოტივაცია და მინ. ვერსია", "动机与保底规则", "Motivation & Fallback", "Motivation et repli"),
        placeholderWhy.ifBlank { minimalRuleValue.ifBlank { tr(language, "Optional", "არჩევითი", "可选", "Optional", "Optionnel") } },
        hasMotivation,
        Icons.Default.Psychology,
        activeColor,
        hasMotivation
    ) {
        // minimalRuleValue has already been picked according to the type, so the body shows
        // whichever field applies. Its edits go back through the single onMinimalViableRuleChange
        // callback.
        HabitMindsetSectionBody(
            language,
            activeColor,
            type == "NUMBER",
            unit,
            placeholderWhy,
            onMotivationWhyChange,
            minimalRuleValue,
            onMinimalViableRuleChange,
            onShowInfoDialog
        )
    }

    // 4. Anker (Stacking)
    ExtraAccordionCard(
        tr(language, "Routine-Anker (Stacking)", "ჩვევების დაწყობა", "习惯叠加锚点", "Routine Anchor", "Ancrage (Stacking)"),
        linkedHabit?.name ?: tr(language, "Optional", "არჩევითი", "可选", "Optional", "Optionnel"),
        linkedHabit != null,
        Icons.Default.Layers,
        activeColor,
        linkedHabit != null
    ) {
        // Receives the resolved Habit instead of the id, so an unmatched id reaches the body as
        // null. A selection or clear comes back as a Habit? through onSelectStackedHabit.
        HabitStackingSectionBody(
            language,
            activeColor,
            linkedHabit,
            onSelectStackedHabit,
            activeHabits,
            allFolders,
            onShowInfoDialog
        )
    }

    // 5. Challenge & Belohnungen
    val hasChallenge = isFinishable || milestoneRewards.isNotEmpty()
    // Four cases come from two flags. For a finishable habit with 3 rewards the English text is
    // "Challenge · 3 rewards". Finishable with no rewards gives "Challenge active". Rewards alone
    // give "3 reward(s)".
    val chalSummary = if (isFinishable && milestoneRewards.isNotEmpty()) {
        tr(language, "Challenge · ${milestoneRewards.size} Belohnungen", "გამოწვევა · ${milestoneRewards.size} ჯილდო", "挑战目标 · ${milestoneRewards.size} 项奖励", "Challenge · ${milestoneRewards.size} rewards", "Défi · ${milestoneRewards.size} récompenses")
    } else if (isFinishable) {
        tr(language, "Challenge aktiv", "გამოწვევა ჩართულია", "挑战模式已开启", "Challenge active", "Défi actif")
    } else if (milestoneRewards.isNotEmpty()) {
        tr(language, "${milestoneRewards.size} Belohnung(en)", "${milestoneRewards.size} ჯილდო", "${milestoneRewards.size} 项奖励", "${milestoneRewards.size} reward(s)", "${milestoneRewards.size} récompense(s)")
    } else {
        // Reached only when the habit is not finishable and has no rewards, so hasChallenge is
        // false for the card as well.
        tr(language, "Dauerhafte Routine", "მუდმივი ჩვევა", "持续日常习惯", "Ongoing routine", "Routine continue")
    }

    ExtraAccordionCard(
        tr(language, "Challenge & Belohnungen", "გამოწვევა და ჯილდოები", "挑战与里程碑奖励", "Challenge & Rewards", "Défi et récompenses"),
        chalSummary,
        hasChallenge,
        Icons.Default.EmojiEvents,
        activeColor,
        hasChallenge
    ) {
        // isEInk, the NUMBER check, and targetValueStr with unit are passed alongside the
        // challenge and reward values and callbacks. onShowInfoDialog is the same callback given
        // to the mindset and stacking bodies.
        HabitChallengeAndRewardsSectionBody(
            language,
            activeColor,
            isEInk,
            type == "NUMBER",
            isNegative,
            unit,
            targetValueStr,
            isFinishable,
            onFinishableChange,
            totalTargetValueStr,
            onTotalTargetValueChange,
            difficulty,
            onDifficultyChange,
            challengeMode,
            onChallengeModeChange,
            challengeSuccessRate,
            onChallengeSuccessRateChange,
            milestoneRewards,
            onAddRewardClick,
            onRemoveReward,
            onShowInfoDialog
        )
    }
}
