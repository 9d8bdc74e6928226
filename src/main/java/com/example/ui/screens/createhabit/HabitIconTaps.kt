package com.example.ui.screens.createhabit

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

// A long press shows the icon's tooltip, a tap selects the icon.
internal suspend fun PointerInputScope.detectIconTaps(
    showTooltip: MutableState<Boolean>,
    onIconSelect: (String) -> Unit,
    key: String) {
    // Suspends until the pointer input is cancelled. A long press only shows the tooltip and does
    // not select, so the icon is selected only by a tap.
    detectTapGestures(
        onLongPress = { showTooltip.value = true },
        onTap = { onIconSelect(key) }
    )
}
