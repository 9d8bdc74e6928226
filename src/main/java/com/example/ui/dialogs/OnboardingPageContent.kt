/*
 * Maps a pager page index to its onboarding step composable, and only the last step receives the
 * view model.
 */
package com.example.ui.dialogs

import androidx.compose.runtime.Composable
import com.example.ui.HabitsViewModel
import com.example.ui.screens.onboarding.OnboardingStep1
import com.example.ui.screens.onboarding.OnboardingStep2
import com.example.ui.screens.onboarding.OnboardingStep3
import com.example.ui.screens.onboarding.OnboardingStep4
import com.example.ui.screens.onboarding.OnboardingStep5

@Composable
internal fun OnboardingPageContent(
    page: Int,
    language: String,
    viewModel: HabitsViewModel
) {
    // Indices outside 0 to 4 render nothing, so a larger page count would show empty pages.
    when (page) {
        0 -> OnboardingStep1(language)

        1 -> OnboardingStep2(language)

        2 -> OnboardingStep3(language)

        3 -> OnboardingStep4(language)

        4 -> OnboardingStep5(language, viewModel)

        else -> {}
    }
}
