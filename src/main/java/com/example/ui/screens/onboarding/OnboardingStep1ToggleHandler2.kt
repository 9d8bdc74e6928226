/*
 * Provides another callback taking an Int and a Boolean, ignoring both arguments.
 */
package com.example.ui.screens.onboarding

internal val OnboardingStep1ToggleHandler2 = { _: Int, _: Boolean -> }
