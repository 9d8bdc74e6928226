/*
 * Turns a per-item key function into an index lookup by reading items[index] first.
 */
package com.example.ui.screens.today

class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
