/*
 * Maps a list index to the key of the item at that position.
 */
package com.example.ui.screens.today

class ItemKeyProvider(val key: ((Any) -> Any), val items: List<Any>) : Function1<Int, Any> {
    override fun invoke(index: Int) = key(items[index])
}
