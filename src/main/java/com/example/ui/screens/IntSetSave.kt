/*
 * Copies an Int Set into a new ArrayList whose order follows the set's iteration order.
 */
package com.example.ui.screens

import androidx.compose.runtime.saveable.SaverScope

object IntSetSave : (SaverScope, Set<Int>) -> kotlin.collections.ArrayList<kotlin.Int> {
    override fun invoke(scope: SaverScope, set: Set<Int>): ArrayList<Int> =
        java.util.ArrayList(set)
}
