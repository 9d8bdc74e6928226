/*
 * Provides another callback taking an Int and two Floats, ignoring all three.
 */
package com.example.ui.screens.onboarding

internal val OnboardingStep1SliderHandler2 = { _: Int, _: Float, _: Float -> }
