/*
 * Adapts a per-item content type function into an index-based lookup over items.
 */
package com.example.ui.screens.createhabit

internal class ItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Pair<String, String>>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
