package com.example.ui.screens

import androidx.compose.runtime.saveable.SaverScope

/**
 * rememberSaveable-Saver für List<String>; speichert die Liste als ArrayList.
 */
object StringListSave : (SaverScope, List<String>) -> ArrayList<String> {
    /**
     * Copies, so later changes to the source list don't alter saved state.
     */
    override fun invoke(scope: SaverScope, list: List<String>): ArrayList<String> =
        ArrayList(list)
}
