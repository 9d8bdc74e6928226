/*
 * Holds a no-argument action that does nothing when it is invoked.
 */
package com.example.ui.screens.onboarding

internal val OnboardingStep2NoopActionA: () -> Unit = { }
