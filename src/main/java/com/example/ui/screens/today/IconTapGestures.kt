/*
 * Wraps tap detection for one icon as a suspend function object for a pointer-input handler.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.gestures.detectTapGestures

// Long press shows the tooltip, a tap selects the icon.
private class IconTapGestures(
    private val showTooltip: androidx.compose.runtime.MutableState<Boolean>,
    private val onSelectIcon: (String) -> Unit,
    private val key: String
) : suspend (androidx.compose.ui.input.pointer.PointerInputScope) -> Unit {
    override suspend fun invoke(scope: androidx.compose.ui.input.pointer.PointerInputScope) {
        // Only ever sets showTooltip to true, so whoever owns that state must reset it.
        scope.detectTapGestures(
            onLongPress = { showTooltip.value = true },
            onTap = { onSelectIcon(key) }
        )
    }
}
