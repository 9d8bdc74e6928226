/*
 * Share-button callback that turns the habit's stats and the user's display choices into a card
 * image plus a short caption, hands both to shareBitmapImage, and then calls onDismiss. The
 * numbers, theme, language and context are fixed at construction. The six visibility states and
 * the motto text are read only when invoke runs, so the choices current at the moment of the tap
 * are used.
 */
package com.example.ui.share

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.Habit

internal class ShareAction(
    private val habit: Habit,
    private val streakDays: Int,
    private val last30DaysRate: Int,
    private val totalCompletions: Int,
    private val userName: String,
    private val currentTheme: ShareThemePreset,
    private val language: String,
    private val context: Context,
    private val onDismiss: () -> Unit,
    private val showStreakState: MutableState<Boolean>,
    private val showCompletionRateState: MutableState<Boolean>,
    private val showTotalCountState: MutableState<Boolean>,
    private val showTargetState: MutableState<Boolean>,
    private val showUserNameState: MutableState<Boolean>,
    private val showCustomMottoState: MutableState<Boolean>,
    private val customMottoTextState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Hidden fields are passed as null so the card leaves them out
        val bitmap = renderHabitShareBitmap(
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
        )
        // The caption reads the streak and rate toggles again. For example, name Read, streak 5
        // and rate 80 with both shown gives "🔥 Read • 5 Tage Streak • 80% Erfolgsquote" plus the
        // app line; with both hidden, only the name and the app line remain. Total count, target,
        // user name and motto never appear in the caption.
        val shareShortText = buildString {
            append("🔥 ${habit.name}")
            if (getShowStreak(showStreakState)) {
                append(" • $streakDays Tage Streak")
            }
            if (getShowCompletionRate(showCompletionRateState)) {
                append(" • $last30DaysRate% Erfolgsquote")
            }
            append("\nShared via Everyday Habits App")
        }
        shareBitmapImage(context, bitmap, habit.name, shareShortText)
        // Reached only after shareBitmapImage returns; if rendering or sharing throws, the dismiss
        // callback is skipped.
        onDismiss()
    }
}
