/*
 * Default provider for the dark-mode flag, which always returns false.
 */
package com.example

internal object LocalDarkModeDefault : () -> Boolean {
    override fun invoke(): Boolean = false
}
