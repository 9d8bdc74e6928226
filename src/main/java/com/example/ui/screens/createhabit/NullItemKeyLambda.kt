/*
 * Gives every item a null key, whatever the item is.
 */
package com.example.ui.screens.createhabit

class NullItemKeyLambda : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
