/*
 * Adapts an item-based key function to the index-based lookup over a fixed list.
 */
package com.example.ui.screens

/**
 * Seletor de key para itens LazyColumn — aplica a função de key ao item
 * na posição informada.
 */
class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any>
) : Function1<Int, Any?> {
    /**
     * An index outside the list throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
