package com.example.ui.screens

/** Supplies the stable list key of a top-level item. */
internal class TopLevelItemKeySelector : (Int, TopLevelItem) -> Any? {
    /**
     * The index is ignored so the key stays with the item when it moves; keys must be unique.
     */
    override fun invoke(index: Int, item: TopLevelItem): Any? = item.key
}
