/*
 * Replaces the selected type, such as NUMBER, in its Compose state.
 */
package com.example.ui.screens

internal class SetTypeAction(private val type: androidx.compose.runtime.MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { type.value = it }
}
