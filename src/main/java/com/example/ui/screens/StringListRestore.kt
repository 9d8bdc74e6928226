/*
 * Copies a saved String ArrayList back into a List, keeping element order.
 */
package com.example.ui.screens

object StringListRestore : (ArrayList<String>) -> List<String> {
    override fun invoke(list: ArrayList<String>): List<String> = list.toList()
}
