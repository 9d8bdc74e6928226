package com.example.ui.screens

/**
 * Boolean callback that does nothing.
 */
internal object TodayScreenOnBoolean : (Boolean) -> Unit {
    /**
     * The parameter is ignored, so every call is a no-op whatever value is passed.
     */
    override fun invoke(digit: Boolean) {}
}
