/*
 * Maps a type-picker index to a habit type: index 1 selects NUMBER and may seed a unit and target,
 * and any other index selects BINARY. Unit and target are read from the values captured at
 * construction.
 */
package com.example.ui.screens.createhabit

import com.example.tr

class TypeSelectionHandler(
    private val onTypeChange: (String) -> Unit,
    private val unit: String,
    private val onUnitChange: (String) -> Unit,
    private val language: String,
    private val targetValueStr: String,
    private val onTargetValueChange: (String) -> Unit
) {
    operator fun invoke(idx: Int) {
        if (idx == 1) {
            // Switching TO NUMBER: seed a sensible default unit and target.
            onTypeChange("NUMBER")
            if (unit.isBlank()) {
                onUnitChange(
                    tr(language, "Minuten", "წუთი", "分钟", "Minutes", "Minutes")
                )
            }
            // A target of "1" is also replaced, so "1" becomes "20".
            if (targetValueStr.isBlank() || targetValueStr == "1") {
                onTargetValueChange("20")  // default goal
            }
        } else {
            onTypeChange("BINARY")
        }
    }
}
