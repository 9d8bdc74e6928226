/*
 * Hides the story-slot-locked dialog, then opens the appearance subpage of MORE without stacking a
 * duplicate when MORE is already on top.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

internal class OpenAppearanceSettings(
    private val navController: NavHostController,
    private val showStorySlotLockedDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showStorySlotLockedDialog.value = false
        navController.navigate("MORE?subpage=appearance") {
            launchSingleTop = true
        }
    }
}
