/*
 * Long press sets showTooltip to true, and a plain tap stores this key in selectedIcon.
 */
package com.example.ui.screens.today

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.handleTapGestures(
    showTooltip: MutableState<Boolean>,
    key: String,
    selectedIcon: MutableState<String>,
) {
    // Suspends while gestures are detected; one gesture reports either a long press or a tap, not
    // both.
    detectTapGestures(
        onLongPress = { showTooltip.value = true },
        onTap = { selectedIcon.value = key }
    )
}
