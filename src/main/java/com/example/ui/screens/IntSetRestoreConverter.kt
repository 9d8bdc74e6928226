/*
 * Rebuilds an Int set from a restored ArrayList, so [3, 1, 3] becomes {3, 1}.
 */
package com.example.ui.screens

private object IntSetRestoreConverter : (ArrayList<Int>) -> Set<Int> {
    override fun invoke(value: ArrayList<Int>): Set<Int> {
        return value.toSet()
    }
}
