/*
 * Adapts an item key function to an index lookup into items.
 */
package com.example.ui.screens.today

private class ItemKeyLambda(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
