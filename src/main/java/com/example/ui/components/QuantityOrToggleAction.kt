/*
 * Wraps two callbacks as one no-argument function object.
 */
package com.example.ui.components

private class QuantityOrToggleAction(
    private val isNumerical: Boolean,
    private val handleUserAddQuantity: () -> Unit,
    private val handleUserToggle: () -> Unit
) : () -> Unit {

    override fun invoke() {

        // The flag is fixed at construction, so every call takes the same branch.
        if (isNumerical) handleUserAddQuantity()
        else handleUserToggle()

    }

}
