/*
 * Works out the widget's dark or e-ink look from settings, reading each key from "habits_settings"
 * first and falling back to "habit_prefs".
 */
package com.example.widget

import android.content.Context
import android.content.res.Configuration

object WidgetThemeHelper {
    fun isWidgetInDarkMode(context: Context): Boolean {
        val prefs = context.getSharedPreferences("habits_settings", Context.MODE_PRIVATE)
        val legacyPrefs = context.getSharedPreferences("habit_prefs", Context.MODE_PRIVATE)
        // E-ink mode always forces the light look, ahead of every theme setting.
        if (prefs.getBoolean("e_ink_mode_enabled", legacyPrefs.getBoolean("e_ink_mode_enabled", false))) return false

        // An explicit theme_mode wins; a missing or unrecognized value falls through to the older
        // boolean.
        when (prefs.getString("theme_mode", legacyPrefs.getString("theme_mode", null))) {
            "LIGHT" -> return false
            "DARK" -> return true
            "SYSTEM" -> return (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }

        // The older dark_mode_enabled flag is used from either file, and only when neither holds
        // it does the system night mode decide.
        return when {
            prefs.contains("dark_mode_enabled") -> prefs.getBoolean("dark_mode_enabled", true)
            legacyPrefs.contains("dark_mode_enabled") -> legacyPrefs.getBoolean("dark_mode_enabled", true)
            else -> (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }
    }

    fun isEInkMode(context: Context): Boolean {
        val prefs = context.getSharedPreferences("habits_settings", Context.MODE_PRIVATE)
        val legacyPrefs = context.getSharedPreferences("habit_prefs", Context.MODE_PRIVATE)
        return prefs.getBoolean("e_ink_mode_enabled", legacyPrefs.getBoolean("e_ink_mode_enabled", false))
    }
}
