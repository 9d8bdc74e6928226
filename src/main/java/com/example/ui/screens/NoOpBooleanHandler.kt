package com.example.ui.screens

/**
 * Default (Boolean) -> Unit handler for TodayScreen that ignores its argument.
 */
internal object NoOpBooleanHandler : (Boolean) -> Unit {
    /**
     * Being an object, one shared instance serves every default use.
     */
    override fun invoke(value: Boolean) = Unit
}
