/*
 * Pairs one legend symbol with its category, explanatory text and optional tap sequence.
 */
package com.example.ui.screens.today

data class LegendEntry(
    val type: LegendSymbolType,
    val category: LegendCategory,
    val badge: String?,
    val title: String,
    val description: String,
    val tapSteps: List<LegendTapStep> = emptyList(),
    val hint: String? = null,
)
