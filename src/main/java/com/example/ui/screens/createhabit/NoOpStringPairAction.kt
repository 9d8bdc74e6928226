/*
 * Accepts a title and description, ignores both, and does nothing.
 */
package com.example.ui.screens.createhabit

internal object NoOpStringPairAction : (String, String) -> Unit {
    override fun invoke(title: String, description: String) = Unit
}
