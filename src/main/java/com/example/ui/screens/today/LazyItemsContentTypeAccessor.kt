/*
 * Turns a per-item content-type function into the index-based lookup that lazy items expect.
 */
package com.example.ui.screens.today

class LazyItemsContentTypeAccessor(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
