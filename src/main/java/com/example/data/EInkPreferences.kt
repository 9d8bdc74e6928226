package com.example.data

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * SharedPreferences storage helper for the e-ink display mode setting,
 * exposing the current value as a StateFlow for reactive UI updates.
 */
object EInkPreferences {
    private const val PREFS_NAME = "habits_settings"
    private const val KEY_EINK_MODE = "e_ink_mode_enabled"

    private val _eInkModeState = MutableStateFlow(false)
    
    /**
     * Reactive StateFlow containing the state of e-ink mode.
     */
    val eInkModeState: StateFlow<Boolean> = _eInkModeState.asStateFlow()

    private var isInitialized = false

    /**
     * Loads the setting once; it counts as enabled if any of the three
     * preference files has it enabled.
     */
    fun init(context: Context) {
        // Reads disk only on the first call. Later changes reach the flow only through
        // setEInkModeEnabled.
        if (!isInitialized) {
            val prefs = getPrefs(context)
            val val1 = prefs.getBoolean(KEY_EINK_MODE, false)
            // A failure reading a secondary file counts as false rather than aborting the load.
            val val2 = try {
                context.getSharedPreferences("habit_app_prefs", Context.MODE_PRIVATE)
                    .getBoolean(KEY_EINK_MODE, false)
            } catch (e: Throwable) {
                false
            }
            val val3 = try {
                context.getSharedPreferences("habit_prefs", Context.MODE_PRIVATE)
                    .getBoolean(KEY_EINK_MODE, false)
            } catch (e: Throwable) {
                false
            }
            // Enabled if any of the three files holds true, so turning it off only sticks when all
            // three hold false. setEInkModeEnabled writes the same value to all three.
            _eInkModeState.value = val1 || val2 || val3
            isInitialized = true
        }
    }

    /**
     * Checks if e-ink mode is enabled, initializing if necessary.
     */
    fun isEInkModeEnabled(context: Context): Boolean {
        if (!isInitialized) {
            init(context)
        }
        return _eInkModeState.value
    }

    /**
     * Sets e-ink mode, synchronously writing it to disk and updating the StateFlow.
     */
    fun setEInkModeEnabled(context: Context, enabled: Boolean) {
        // commit() writes synchronously, so the value is on disk before the flow changes.
        getPrefs(context)
            .edit()
            .putBoolean(KEY_EINK_MODE, enabled)
            .commit()

        // Also written to the two other preference files; failures there are ignored
        try {
            context.getSharedPreferences("habit_app_prefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_EINK_MODE, enabled)
                .commit()
        } catch (e: Throwable) {}
        
        try {
            context.getSharedPreferences("habit_prefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_EINK_MODE, enabled)
                .commit()
        } catch (e: Throwable) {}
        
        // Updated even if a secondary write threw, so the flow follows the requested value.
        _eInkModeState.value = enabled
    }

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
}
