/*
 * Adapts an item-based content-type function to index-based lookup, mirroring ItemKeyAt.
 */
package com.example.ui.screens

/**
 * Seletor de tipo de conteúdo — aplica a função de tipo de conteúdo ao item
 * na posição informada.
 */
class ItemContentTypeAt(
    private val contentType: (Any?) -> Any,
    private val items: List<Any>
) : Function1<Int, Any?> {
    /**
     * Reads the list at call time, and an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
