/*
 * One step in a tap sequence: the symbol shown, with its label.
 */
package com.example.ui.screens.today

data class LegendTapStep(
    val symbol: LegendSymbolType,
    val label: String,
)
