/*
 * Draws the app-wide overlays above the main screen, composing each dialog or overlay only while
 * its condition holds. The conditions come from the caller's parameters and from the view model's
 * first-habit legend flow. Each dismiss callback clears its state through the view model, so the
 * overlay disappears on the next recomposition. Finishing onboarding sets the onboarded flag,
 * starts a local confetti celebration and asks the caller to show the create-first-habit hint.
 */
package com.example.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.example.data.UnlockedAchievementInfo
import com.example.ui.HabitsViewModel
import com.example.ui.clearPendingWidgetHabitId
import com.example.ui.dismissUnlockedAchievement
import com.example.ui.redeemMilestoneReward
import com.example.ui.dismissFirstHabitSymbolLegend
import com.example.ui.setOnboarded
import com.example.ui.dialogs.AppOnboardingDialog
import com.example.ui.screens.profile.AchievementUnlockedOverlay
import com.example.ui.screens.profile.FullScreensCelebrationConfetti
import com.example.ui.screens.today.HabitSymbolLegendDialog

@Composable
internal fun MainRootOverlays(
    pendingWidgetHabitId: Int?,
    newlyUnlockedAchievement: UnlockedAchievementInfo?,
    hasOnboarded: Boolean,
    viewModel: HabitsViewModel,
    language: String,
    onSetShowCreateFirstHabitHint: (Boolean) -> Unit,
) {
    // The flow is collected only while the lifecycle is at least STARTED.
    val showFirstHabitSymbolLegend by viewModel.showFirstHabitSymbolLegend.collectAsStateWithLifecycle()

    if (pendingWidgetHabitId != null) {
        WidgetAddValueDialog(
            habitId = pendingWidgetHabitId,
            viewModel = viewModel,
            language = language,
            onDismiss = { viewModel.clearPendingWidgetHabitId() }
        )
    }

    // When onClaimReward is given a null reward id, it only dismisses; otherwise it redeems first
    // and then dismisses.
    if (newlyUnlockedAchievement != null) {
        AchievementUnlockedOverlay(
            achievement = newlyUnlockedAchievement,
            language = language,
            onDismiss = { viewModel.dismissUnlockedAchievement() },
            onClaimReward = { rewardId ->
                if (rewardId != null) viewModel.redeemMilestoneReward(rewardId)
                viewModel.dismissUnlockedAchievement()
            }
        )
    }

    // This flag is remembered only while the composable stays in composition, so it is not kept in
    // the view model.
    var showOnboardingCelebration by remember { mutableStateOf(false) }
    if (showOnboardingCelebration) {
        FullScreensCelebrationConfetti(onFinish = { showOnboardingCelebration = false })
    }

    // Requiring hasOnboarded means this legend and the onboarding dialog below can never be shown
    // together.
    if (showFirstHabitSymbolLegend && hasOnboarded) {
        HabitSymbolLegendDialog(
            language = language,
            isFirstHabitIntro = true,
            onDismiss = { viewModel.dismissFirstHabitSymbolLegend() },
        )
    }

    if (!hasOnboarded) {
        AppOnboardingDialog(
            language = language,
            viewModel = viewModel,
            onFinish = {
                viewModel.setOnboarded(true)
                showOnboardingCelebration = true
                onSetShowCreateFirstHabitHint(true)
            }
        )
    }
}
