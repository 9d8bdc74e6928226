/*
 * Stores the long-pressed folder in the given state, and each call replaces the previous value.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.HabitFolder

internal class LongPressFolderHandler(
    private val longPressedFolder: MutableState<HabitFolder?>
) : (HabitFolder) -> Unit {
    override fun invoke(folder: HabitFolder) {
        longPressedFolder.value = folder
    }

}
