/*
 * Holds the settings setters for HabitsViewModel. Each one updates the matching in-memory state
 * value, then persists it through mirrorSettingsWrite. That helper writes the same keys and one
 * shared "settings_updated_at" stamp to both the view model's prefs and the "habits_settings"
 * file. Some setters then refresh theme colours, force a widget update, or reschedule or cancel
 * notifications through NotificationHelper.
 */
package com.example.ui

import android.content.SharedPreferences
import com.example.ui.theme.updateAccentColors
import com.example.ui.theme.updateThemeColors

// Applies the same edit to the view model's prefs and to "habits_settings",
// stamping both with the same update time.
private fun HabitsViewModel.mirrorSettingsWrite(
    commitSync: Boolean = false,
    block: SharedPreferences.Editor.() -> Unit
) {
    // One timestamp is taken up front so both files carry an identical "settings_updated_at" and
    // can be compared for freshness.
    val updatedAt = System.currentTimeMillis()
    val habitEditor = sharedPrefs.edit().apply {
        // The block runs once per editor, so it must only put values; any other side effect inside
        // it would happen twice.
        block()
        putLong("settings_updated_at", updatedAt)
    }
    val widgetEditor = application.getSharedPreferences("habits_settings", android.content.Context.MODE_PRIVATE)
        .edit()
        .apply {
            block()
            putLong("settings_updated_at", updatedAt)
        }
    // commit() blocks until the file is written, so a caller can rely on the values being on disk.
    // apply() returns at once but still updates the in-memory prefs immediately, so readers in the
    // same process see the new value.
    if (commitSync) {
        habitEditor.commit()
        widgetEditor.commit()
    } else {
        habitEditor.apply()
        widgetEditor.apply()
    }
}

fun HabitsViewModel.setLanguage(lang: String) {
    _language.value = lang
    mirrorSettingsWrite { putString("language", lang) }
}

fun HabitsViewModel.setAccentColorName(name: String) {
    _accentColorName.value = name
    mirrorSettingsWrite { putString("accent_color_name", name) }

    // Mirror to "habit_prefs" as well
    try {
        // A third copy goes into "habit_prefs". Exceptions are swallowed so that a failure here
        // still lets the accent colours and widgets update below.
        application.getSharedPreferences("habit_prefs", android.content.Context.MODE_PRIVATE)
            .edit().putString("accent_color_name", name).apply()
    } catch (_: Exception) {}

    // The comparison ignores case, so "system" also reads the system accent before
    // updateAccentColors runs.
    if (name.equals("SYSTEM", ignoreCase = true)) {
        try { HabitIconMapping.initSystemAccentColor(application) } catch (_: Exception) {}
    }

    // Update the theme's accent colours
    updateAccentColors(name)

    // Force a widget update
    com.example.HabitWidgetProvider.triggerUpdate(application, forceAll = true)
}

fun HabitsViewModel.setThemeMode(mode: String) {
    _themeMode.value = mode
    // Every write on this path uses commit, so the values are on disk before triggerUpdate asks
    // the widgets to redraw.
    mirrorSettingsWrite(commitSync = true) { putString("theme_mode", mode) }
    // Mirror theme_mode into "habit_prefs" synchronously.
    try {
        application.getSharedPreferences("habit_prefs", android.content.Context.MODE_PRIVATE)
            .edit().putString("theme_mode", mode).commit()
    } catch (_: Exception) {}

    // Update the dark mode flag
    when (mode) {
        "DARK" -> {
            _darkModeEnabled.value = true
            mirrorSettingsWrite(commitSync = true) { putBoolean("dark_mode_enabled", true) }
            // The current e-ink flag is passed along, so switching DARK/LIGHT keeps whatever e-ink
            // state is active.
            updateThemeColors(true, _eInkModeEnabled.value)
        }
        "LIGHT" -> {
            _darkModeEnabled.value = false
            mirrorSettingsWrite(commitSync = true) { putBoolean("dark_mode_enabled", false) }
            updateThemeColors(false, _eInkModeEnabled.value)
        }
        else -> {
            // SYSTEM: switch the accent to the system colour
            setAccentColorName("SYSTEM")
        }
    }

    // Refresh widgets
    com.example.HabitWidgetProvider.triggerUpdate(application, forceAll = true)
}

fun HabitsViewModel.setDarkModeEnabled(enabled: Boolean) {
    // Going through setThemeMode means this also rewrites "theme_mode", so the dark flag and the
    // theme mode stay in step.
    setThemeMode(if (enabled) "DARK" else "LIGHT")
}

fun HabitsViewModel.setEInkModeEnabled(enabled: Boolean) {
    _eInkModeEnabled.value = enabled
    com.example.data.EInkPreferences.setEInkModeEnabled(application, enabled)
    // Refresh Compose theme colors
    updateThemeColors(if (enabled) false else _darkModeEnabled.value, enabled)
    // Refresh widgets to honour the new E-Ink state
    com.example.HabitWidgetProvider.triggerUpdate(application, forceAll = true)
}

fun HabitsViewModel.setWidgetScale(scale: Float) {
    _widgetScale.value = scale
    // Only this stored copy is clamped to 1.0..1.5; for example, 2.0 is saved here as 1.5. The
    // state and WidgetPreferences receive the raw value.
    sharedPrefs.edit().putFloat("widget_scale", scale.coerceIn(1.0f, 1.5f)).apply()
    com.example.data.WidgetPreferences.setWidgetScale(application, scale)
    com.example.HabitWidgetProvider.triggerUpdate(application, forceAll = true)
}

fun HabitsViewModel.setWidgetOpacity(opacity: Float) {
    // The value is clamped before the state, the prefs and the widgets see it, so 1.3 becomes 1.0
    // everywhere.
    val coerced = opacity.coerceIn(0f, 1f)
    _widgetOpacity.value = coerced
    mirrorSettingsWrite(commitSync = true) { putFloat("widget_opacity", coerced) }
    com.example.HabitWidgetProvider.triggerUpdate(application, forceAll = true)
}

fun HabitsViewModel.setVibrationEnabled(enabled: Boolean) {
    _vibrationEnabled.value = enabled
    mirrorSettingsWrite { putBoolean("vibration_enabled", enabled) }
}

fun HabitsViewModel.setInfoCardsEnabled(enabled: Boolean) {
    _infoCardsEnabled.value = enabled
    mirrorSettingsWrite { putBoolean("info_cards_enabled", enabled) }
}

fun HabitsViewModel.setColoredFolderCardsEnabled(enabled: Boolean) {
    _coloredFolderCardsEnabled.value = enabled
    mirrorSettingsWrite { putBoolean("colored_folder_cards_enabled", enabled) }
}

fun HabitsViewModel.setReviewNotificationsEnabled(enabled: Boolean) {
    _reviewNotificationsEnabled.value = enabled
    mirrorSettingsWrite { putBoolean("notifications_enabled", enabled) }
    // Rescheduling happens after the flag is written, so in-process prefs already hold the new
    // value when the helper runs.
    com.example.NotificationHelper.scheduleReviewNotifications(application)
}

fun HabitsViewModel.setMonthlyReviewEnabled(enabled: Boolean) {
    _monthlyReviewEnabled.value = enabled
    mirrorSettingsWrite { putBoolean("monthly_review_enabled", enabled) }
    com.example.NotificationHelper.scheduleReviewNotifications(application)
}

fun HabitsViewModel.setInsightNotificationsEnabled(enabled: Boolean) {
    _insightNotificationsEnabled.value = enabled
    mirrorSettingsWrite { putBoolean("insight_notifications_enabled", enabled) }
    // Unlike the review toggles, this one chooses between scheduling and cancelling based on the
    // new value.
    if (enabled) {
        com.example.NotificationHelper.scheduleSmartInsightNotifications(application)
    } else {
        com.example.NotificationHelper.cancelSmartInsightNotifications(application)
    }
}

fun HabitsViewModel.setSmartInsightsInAppEnabled(enabled: Boolean) {
    _smartInsightsInAppEnabled.value = enabled
    mirrorSettingsWrite { putBoolean("smart_insights_in_app_enabled", enabled) }
}

fun HabitsViewModel.setYearlyReviewEnabled(enabled: Boolean) {
    _yearlyReviewEnabled.value = enabled
    mirrorSettingsWrite { putBoolean("yearly_review_enabled", enabled) }
    com.example.NotificationHelper.scheduleReviewNotifications(application)
}

fun HabitsViewModel.setOnboarded(completed: Boolean) {
    _hasOnboarded.value = completed
    mirrorSettingsWrite { putBoolean("has_onboarded", completed) }
}

fun HabitsViewModel.resetOnboarding() {
    setOnboarded(false)
}

fun HabitsViewModel.triggerFirstHabitSymbolLegendIfNeeded() {
    // This reads only the view model's prefs. The flag is stored as shown before the legend is
    // raised, so it appears at most once.
    if (!sharedPrefs.safeGetBoolean("has_shown_first_habit_symbol_legend", false)) {
        mirrorSettingsWrite { putBoolean("has_shown_first_habit_symbol_legend", true) }
        _showFirstHabitSymbolLegend.value = true
    }
}

fun HabitsViewModel.dismissFirstHabitSymbolLegend() {
    mirrorSettingsWrite { putBoolean("has_shown_first_habit_symbol_legend", true) }
    _showFirstHabitSymbolLegend.value = false
}

fun HabitsViewModel.setGameMode(mode: String, activeHabitCount: Int = 0) {
    _gameMode.value = mode
    mirrorSettingsWrite { putString("game_mode", mode) }
    if (mode == "STORY") {
        // Entering STORY mode only ever raises the slot count. For example, 2 slots with 5 active
        // habits becomes 5, while 5 slots with 2 habits stays at 5.
        if (activeHabitCount > _unlockedStorySlots.value) {
            setUnlockedStorySlots(activeHabitCount)
        }
    }
}

fun HabitsViewModel.setUnlockedStorySlots(slots: Int) {
    // The count is kept at a minimum of 1, so 0 or a negative value becomes 1.
    val newSlots = slots.coerceAtLeast(1)
    _unlockedStorySlots.value = newSlots
    mirrorSettingsWrite { putInt("unlocked_story_slots", newSlots) }
}

fun HabitsViewModel.canCreateNewHabit(currentCount: Int): Boolean {
    // FREE mode has no limit. In any other mode the count must stay below the unlocked slots, so 3
    // slots with 3 habits returns false.
    return if (_gameMode.value == "FREE") {
        true
    } else {
        currentCount < _unlockedStorySlots.value
    }
}

// ── Notifications ─────────────────────────────────────────────────────────────

fun HabitsViewModel.setNotificationsEnabled(enabled: Boolean) {
    _notificationsEnabled.value = enabled
    mirrorSettingsWrite { putBoolean("reminder_enabled", enabled) }
    if (enabled) {
        // When enabling, the reminder uses the hour and minute already held in state, as set by
        // updateNotificationTime.
        com.example.NotificationHelper.scheduleReminder(application, _notificationsHour.value, _notificationsMinute.value)
    } else {
        com.example.NotificationHelper.cancelReminder(application)
    }
}

fun HabitsViewModel.unlockSaskia() {
    _isSaskiaUnlocked.value = true
    mirrorSettingsWrite { putBoolean("is_saskia_unlocked", true) }
}

fun HabitsViewModel.updateNotificationTime(hour: Int, minute: Int) {
    _notificationsHour.value = hour
    _notificationsMinute.value = minute
    mirrorSettingsWrite {
        putInt("reminder_hour", hour)
        putInt("reminder_minute", minute)
    }
    // While reminders are off, the new time is only saved, and it is picked up when they are next
    // enabled.
    if (_notificationsEnabled.value) {
        com.example.NotificationHelper.scheduleReminder(application, hour, minute)
    }
}
