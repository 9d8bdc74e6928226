package com.example.ui.screens

class DefaultItemContentType(private val items: List<Any?>) : (Int) -> Any?
{
    /**
     * Throws for an index outside items; otherwise always returns null.
     */
    override fun invoke(index: Int): Any?
    {
        // No content type; the item is only looked up.
        items[index]
        return null
    }
}
