/*
 * Rebuilds an Int Set from a saved list; duplicate entries collapse into one.
 */
package com.example.ui.screens

object IntSetRestore : (ArrayList<Int>) -> kotlin.collections.Set<kotlin.Int> {
    override fun invoke(list: ArrayList<Int>): Set<Int> =
        list.toSet()
}
