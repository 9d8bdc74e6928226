/*
 * Default provider for the info-cards flag, which always returns true.
 */
package com.example

internal object LocalInfoCardsEnabledDefault : () -> Boolean {
    override fun invoke(): Boolean = true
}
