/*
 * Returns null for every item, supplying no content type.
 */
package com.example.ui.screens

object NoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
