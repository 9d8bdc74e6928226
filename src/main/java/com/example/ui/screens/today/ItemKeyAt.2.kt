package com.example.ui.screens.today

/**
 * Resolves the lazy-list key of the item at the given index by applying
 * the captured key selector to the captured list.
 */
class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * index must be within items; out-of-range indices throw IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
