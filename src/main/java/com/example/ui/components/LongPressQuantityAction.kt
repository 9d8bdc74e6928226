/*
 * Wraps a callback as a function object that calls it unchanged.
 */
package com.example.ui.components

private class LongPressQuantityAction(
    private val handleUserLongPressQuantity: () -> Unit
) : () -> Unit {

    override fun invoke() {

        handleUserLongPressQuantity()

    }

}
