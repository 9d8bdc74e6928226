/*
 * Back-press handler: steps back within settings subpages, otherwise leaves via onBack.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class BackNavigationAction(
    private val currentSubpage: String?,
    private val onBack: () -> Unit,
    private val selectedSubpage: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Tests the subpage captured at construction, not selectedSubpage's live value.
        if (currentSubpage != null) selectedSubpage.navigateSettingsBack() else onBack()
    }
}
