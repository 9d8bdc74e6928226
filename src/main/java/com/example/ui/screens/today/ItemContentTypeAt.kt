/*
 * Maps an index to its item's content type, passing null results through unchanged.
 */
package com.example.ui.screens.today

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
