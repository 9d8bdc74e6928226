/*
 * Ignores its argument and returns null, usable wherever an (Any?) -> Any? lambda fits.
 */
package com.example.ui.screens.today

// Default content type: every item maps to null.
object DefaultItemKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
