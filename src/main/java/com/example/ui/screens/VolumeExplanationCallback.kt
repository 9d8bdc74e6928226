/*
 * Writes a title and description pair into a shared state and overwrites whatever pair it held
 * before.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class VolumeExplanationCallback(
    private val activeExplanationState: MutableState<Pair<String, String>?>
) : Function2<String, String, Unit> {
    override fun invoke(title: String, description: String) {
        activeExplanationState.value = title to description
    }
}
