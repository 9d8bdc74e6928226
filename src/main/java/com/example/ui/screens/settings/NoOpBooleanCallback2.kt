/*
 * A second Boolean callback that also ignores its argument and does nothing.
 */
package com.example.ui.screens.settings

private object NoOpBooleanCallback2 : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = Unit
}
