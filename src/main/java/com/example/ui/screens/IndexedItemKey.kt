/*
 * Maps a list index to a caller-defined key from that item's value.
 */
package com.example.ui.screens

class IndexedItemKey(private val key: (Int, Any?) -> Any, private val items: List<Any?>) : (Int) -> Any
{
    override fun invoke(index: Int): Any = key(index, items[index])
}
