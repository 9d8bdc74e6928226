/*
 * Persists a hex color into a slot through saveSlotColor, then selects that slot, so the selection
 * points at a slot that already holds the new color.
 */
package com.example.ui.components.colorpicker

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

internal class SaveSlotColorAndSelect(
    private val sharedPrefs: SharedPreferences,
    private val savedSlots: MutableState<List<String>>,
    private val selectedSlotIndex: MutableState<Int?>
) : (Int, String) -> Unit {
    override fun invoke(index: Int, hex: String) {
        saveSlotColor(sharedPrefs, savedSlots, index, hex)
        selectedSlotIndex.value = index
    }
}
