/*
 * Adapts an item-based content type lambda to an index-based one by looking up items[index].
 */
package com.example.ui.screens.today

internal class TodayFolderItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
