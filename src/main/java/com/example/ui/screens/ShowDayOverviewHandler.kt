/*
 * Opens the day overview sheet by setting its visibility flag, and nothing here sets it back.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowDayOverviewHandler(
    private val showDayOverviewSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDayOverviewSheet.value = true
    }

}
