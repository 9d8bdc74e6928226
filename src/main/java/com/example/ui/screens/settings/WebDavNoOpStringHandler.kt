/*
 * A String handler that ignores its argument and does nothing.
 */
package com.example.ui.screens.settings

internal val WebDavNoOpStringHandler: (String) -> Unit = { }
