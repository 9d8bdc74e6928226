/*
 * A callback for Boolean values that ignores its argument and does nothing.
 */
package com.example.ui.screens.settings

private object NoOpBooleanCallback1 : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = Unit
}
