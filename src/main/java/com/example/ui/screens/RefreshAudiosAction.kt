/*
 * Forwards each invocation to the refreshAudios lambda with no added logic.
 */
package com.example.ui.screens

class RefreshAudiosAction(private val refreshAudios: () -> Unit) : () -> Unit {
    override fun invoke() {
        refreshAudios()
    }
}
