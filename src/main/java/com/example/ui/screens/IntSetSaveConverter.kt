/*
 * Copies an Int set into a new ArrayList in iteration order, ignoring the scope argument.
 */
package com.example.ui.screens

import androidx.compose.runtime.saveable.SaverScope

private object IntSetSaveConverter : (SaverScope, Set<Int>) -> ArrayList<Int> {
    override fun invoke(
        scope: androidx.compose.runtime.saveable.SaverScope,
        value: Set<Int>,
    ): ArrayList<Int> {
        return ArrayList(value)
    }
}
