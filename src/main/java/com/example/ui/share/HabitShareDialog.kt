/*
 * Builds the share sheet for one habit: a live preview of its card, theme swatches, and checkboxes
 * that choose which figures appear on the card. Each option lives in its own remembered
 * MutableState, which the dialog reads and writes through the small getter and setter functions
 * declared first. renderHabitShareBitmap re-renders the preview whenever the theme, the list of
 * toggle values or the motto text changes. The same states, together with the raw figures, are
 * passed to ShareAction for the share button. The layout comes from ShareSheet, and this dialog
 * fills ShareSheet's options slot.
 */
package com.example.ui.share

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.data.Habit
import com.example.tr
import com.example.ui.components.AppCheckboxRow
import com.example.ui.components.AppTextField

/**
 * Each accessor only reads or writes the value of the state passed in. The dialog reads its
 * options through them, and several of them are also used by its toggle calls.
 */
internal fun getShowStreak(state: MutableState<Boolean>) = state.value
internal fun setShowStreak(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun getShowCompletionRate(state: MutableState<Boolean>) = state.value
internal fun setShowCompletionRate(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun getShowTotalCount(state: MutableState<Boolean>) = state.value
internal fun setShowTotalCount(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun getShowTarget(state: MutableState<Boolean>) = state.value
internal fun setShowTarget(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun getShowUserName(state: MutableState<Boolean>) = state.value
internal fun setShowUserName(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun getShowCustomMotto(state: MutableState<Boolean>) = state.value
internal fun setShowCustomMotto(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun getCustomMottoText(state: MutableState<String>) = state.value
internal fun setCustomMottoText(state: MutableState<String>, value: String) { state.value = value }
/**
 * The caller must pass an index inside SHARE_THEME_PRESETS, because the dialog indexes that list
 * directly with the stored value.
 */
internal fun setSelectedThemeIndex(state: MutableIntState, index: Int) { state.intValue = index }

/** Shares a habit's card; each figure, the user name and a motto of one's own can be switched on or off. */
@Composable
fun HabitShareDialog(
    habit: Habit,
    streakDays: Int,
    last30DaysRate: Int,
    totalCompletions: Int,
    userName: String,
    language: String,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // All four figures start switched on. The name starts on only when the user name is not blank,
    // and the motto starts off with empty text.
    val showStreakState = remember { mutableStateOf(true) }
    val showCompletionRateState = remember { mutableStateOf(true) }
    val showTotalCountState = remember { mutableStateOf(true) }
    val showTargetState = remember { mutableStateOf(true) }
    val showUserNameState = remember { mutableStateOf(userName.isNotBlank()) }
    val showCustomMottoState = remember { mutableStateOf(false) }
    val customMottoTextState = remember { mutableStateOf("") }
    val selectedThemeIndexState = remember { mutableIntStateOf(0) }
    // Index 0, the first preset, is the default theme.
    val currentTheme = SHARE_THEME_PRESETS[selectedThemeIndexState.intValue]
    // The six toggle values are copied into a plain list so the list can serve as a remember key.
    // Any checkbox change produces an unequal list and forces a new preview.
    val toggles = listOf(showStreakState, showCompletionRateState, showTotalCountState, showTargetState, showUserNameState, showCustomMottoState).map { it.value }
    // Each hidden figure is passed as null, and the target as false. renderHabitShareBitmap then
    // leaves that figure off the card; for example, unchecking the streak sends streakDays = null.
    // The motto text is a key of its own, so every keystroke redraws the preview while the motto
    // is shown.
    val preview = remember(currentTheme, toggles, customMottoTextState.value) {
        renderHabitShareBitmap(
            habit = habit,
            streakDays = if (getShowStreak(showStreakState)) streakDays else null,
            last30DaysRate = if (getShowCompletionRate(showCompletionRateState)) last30DaysRate else null,
            totalCompletions = if (getShowTotalCount(showTotalCountState)) totalCompletions else null,
            showTarget = getShowTarget(showTargetState),
            userName = if (getShowUserName(showUserNameState)) userName else null,
            customMotto = if (getShowCustomMotto(showCustomMottoState)) getCustomMottoText(customMottoTextState) else null,
            preset = currentTheme,
            language = language,
            context = context
        ).asImageBitmap()
    }
    // ShareSheet draws the title, preview, swatches and button, and the trailing lambda below
    // becomes its options slot.
    ShareSheet(
        dragHandle = habitShareDragHandle,
        title = habit.name,
        preview = preview,
        selectedThemeIndexState = selectedThemeIndexState,
        onDismiss = onDismiss,
        onShare = ShareAction(
            habit, streakDays, last30DaysRate, totalCompletions, userName, currentTheme, language, context, onDismiss,
            showStreakState, showCompletionRateState, showTotalCountState, showTargetState, showUserNameState,
            showCustomMottoState, customMottoTextState
        ),
        shareLabel = { ShareButtonLabel(language)(this) }
    ) {
        // The category label sits on the last colour of the current theme's gradient, so it
        // follows the chosen preset.
        Surface(shape = RoundedCornerShape(8.dp), color = currentTheme.bgColors.last()) { HabitCategoryLabel(habit, currentTheme)() }
        Spacer(Modifier.height(8.dp))
        AppCheckboxRow(getShowStreak(showStreakState), ShowStreakToggle(showStreakState), tr(language, "Serie zeigen", "სერიის ჩვენება", "显示连续天数", "Show streak", "Afficher la série"), tag = "share_toggle_streak")
        AppCheckboxRow(getShowCompletionRate(showCompletionRateState), ShowCompletionRateToggle(showCompletionRateState), tr(language, "Erfolgsquote zeigen", "წარმატების ჩვენება", "显示成功率", "Show success rate", "Afficher le taux de réussite"), tag = "share_toggle_rate")
        AppCheckboxRow(getShowTotalCount(showTotalCountState), ShowTotalCountToggle(showTotalCountState), tr(language, "Gesamtzahl zeigen", "ჯამის ჩვენება", "显示总次数", "Show total count", "Afficher le total"), tag = "share_toggle_total")
        AppCheckboxRow(getShowTarget(showTargetState), ShowTargetToggle(showTargetState), tr(language, "Ziel zeigen", "მიზნის ჩვენება", "显示目标", "Show target", "Afficher l'objectif"), tag = "share_toggle_target")
        // The name checkbox appears only for a non-blank name. With a blank name its state starts
        // false and cannot be changed, so no name is ever drawn.
        if (userName.isNotBlank()) {
            AppCheckboxRow(getShowUserName(showUserNameState), ShowUserNameToggle(showUserNameState), tr(language, "Namen zeigen", "სახელის ჩვენება", "显示名字", "Show name", "Afficher le nom"), tag = "share_toggle_name")
        }
        AppCheckboxRow(getShowCustomMotto(showCustomMottoState), ShowCustomMottoToggle(showCustomMottoState), tr(language, "Eigenes Motto", "საკუთარი დევიზი", "自定义座右铭", "Own motto", "Devise personnelle"), tag = "share_toggle_motto")
        // The motto field shows only while its checkbox is on. Text typed earlier stays in
        // customMottoTextState when the box is turned off and on again.
        if (getShowCustomMotto(showCustomMottoState)) {
            AppTextField(
                value = getCustomMottoText(customMottoTextState),
                onValueChange = CustomMottoTextChange(customMottoTextState),
                placeholder = tr(language, "Dein Motto", "შენი დევიზი", "你的座右铭", "Your motto", "Votre devise"),
                testTag = "input_share_motto"
            )
        }
    }
}
