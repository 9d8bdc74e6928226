/*
 * Content type function that ignores its argument and always returns null.
 */
package com.example.ui.screens.createhabit

internal object ItemNullContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
