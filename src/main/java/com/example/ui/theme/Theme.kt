/*
 * Re-exports the colours of Color.kt under capitalised names. The get() aliases read the current
 * state each time, so they follow theme and accent changes; HabitOrange, HabitYellow, HabitRed,
 * HabitTeal and HabitStreakFlame are fixed copies.
 */
package com.example.ui.theme

val localEInkMode = LocalEInkMode

// The same colours under the names of the older screens.
val AppBg get() = appBg
val AppCard get() = appCard
val AppBorder get() = appBorder
val ProgressTrack get() = progressTrack
val TextPrimary get() = textPrimary
val TextSecondary get() = textSecondary
val TextMuted get() = textMuted
val SuccessGreen get() = successGreen
val FailedRed get() = failedRed
val ErrorRed get() = errorRed
val PrimaryViolet get() = primaryViolet
val SuccessBg get() = successBg
val FailedBg get() = failedBg
val PausedBg get() = pausedBg
val HabitOrange = habitOrange
val HabitYellow = habitYellow
val HabitRed = habitRed
val HabitTeal = habitTeal
val HabitStreakFlame = habitStreakFlame
