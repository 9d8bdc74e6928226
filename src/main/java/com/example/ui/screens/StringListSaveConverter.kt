/*
 * Copies a String list into a new ArrayList, keeping order and duplicates; an empty list gives an
 * empty ArrayList.
 */
package com.example.ui.screens

import androidx.compose.runtime.saveable.SaverScope

private object StringListSaveConverter : (SaverScope, List<String>) -> ArrayList<String> {
    override fun invoke(
        scope: androidx.compose.runtime.saveable.SaverScope,
        value: List<String>,
    ): ArrayList<String> {
        return ArrayList(value)
    }
}
