package com.example.ui.screens.createhabit

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

// Long press shows the icon's tooltip, a tap selects the icon.
suspend fun PointerInputScope.detectIconTaps(
    showTooltip: MutableState<Boolean>,
    onIconSelect: (String) -> Unit,
    key: String,
) {
    // A long press only raises the tooltip flag and never calls onIconSelect; a tap selects
    // without touching the tooltip.
    detectTapGestures(
        onLongPress = { showTooltip.value = true },
        onTap = { onIconSelect(key) },
    )
}
