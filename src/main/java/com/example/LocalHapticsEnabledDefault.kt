/*
 * Default provider for the haptics flag, which always returns true.
 */
package com.example

internal object LocalHapticsEnabledDefault : () -> Boolean {
    override fun invoke(): Boolean = true
}
