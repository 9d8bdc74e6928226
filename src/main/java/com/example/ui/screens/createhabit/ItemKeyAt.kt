/*
 * Turns a per-item key function into an index-based key lookup over items.
 */
package com.example.ui.screens.createhabit

internal class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Pair<String, String>>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
