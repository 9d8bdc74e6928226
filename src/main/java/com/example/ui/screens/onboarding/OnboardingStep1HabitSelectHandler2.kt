/*
 * Holds a second habit-selection callback that accepts a Habit and ignores it.
 */
package com.example.ui.screens.onboarding

import com.example.data.Habit

internal val OnboardingStep1HabitSelectHandler2 = { _: Habit -> }
