/*
 * Provides a callback taking an Int and a Boolean, ignoring both arguments.
 */
package com.example.ui.screens.onboarding

internal val OnboardingStep1ToggleHandler = { _: Int, _: Boolean -> }
