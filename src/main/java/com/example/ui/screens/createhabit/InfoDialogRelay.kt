/*
 * Wraps a title-and-description callback in a function object that forwards each call unchanged.
 */
package com.example.ui.screens.createhabit

internal class InfoDialogRelay(private val onShowInfoDialog: (String, String) -> Unit) :
    (String, String) -> Unit {
    override fun invoke(title: String, description: String) = onShowInfoDialog(title, description)
}
