/*
 * Rebuilds a read-only String list from a restored ArrayList, keeping its order.
 */
package com.example.ui.screens

private object StringListRestoreConverter : (ArrayList<String>) -> List<String> {
    override fun invoke(value: ArrayList<String>): List<String> {
        return value.toList()
    }
}
