/*
 * Maps a grid index to the key computed from items[index].
 */
package com.example.ui.screens.today

internal class TodayFolderItemsKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<*>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
