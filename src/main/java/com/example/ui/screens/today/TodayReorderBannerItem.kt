/*
 * Wraps the reorder banner card as composable content, passing the language and the cancel and
 * done callbacks through unchanged.
 */
package com.example.ui.screens.today

import androidx.compose.runtime.Composable

import kotlin.Unit

internal class TodayReorderBannerItem(
    private val language: String,
    private val onCancelReorder: () -> Unit,
    private val onDoneReorder: () -> Unit
) {
    @Composable
    fun Content() {
        TodayReorderBannerCard(language, onCancelReorder, onDoneReorder)
    }
}
