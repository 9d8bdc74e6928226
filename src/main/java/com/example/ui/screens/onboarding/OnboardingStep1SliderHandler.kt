/*
 * Provides a callback taking an Int and two Floats that ignores all three.
 */
package com.example.ui.screens.onboarding

internal val OnboardingStep1SliderHandler = { _: Int, _: Float, _: Float -> }
