/*
 * Empties a color slot by saving an empty hex through saveSlotColor, then sets the selected slot
 * index to null.
 */
package com.example.ui.components.colorpicker

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

internal class ClearSlotColor(
    private val sharedPrefs: SharedPreferences,
    private val savedSlots: MutableState<List<String>>,
    private val selectedSlotIndex: MutableState<Int?>
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        saveSlotColor(sharedPrefs, savedSlots, index, "")
        // The selection is cleared even when a different slot than the emptied one was selected.
        selectedSlotIndex.value = null
    }
}
