package com.example.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.textSecondary

/**
 * Small info icon; a tap hands title and description to the callback, which shows them. The
 * parameters after [modifier] are the names other screens use for the same things: each defaults
 * to the one before it.
 */
@Composable
fun InfoIconButton(
    title: String,
    description: String = "",
    onShowInfoDialog: ((String, String) -> Unit)? = null,
    modifier: Modifier = Modifier,
    text: String = description,
    message: String = text,
    onClick: ((String, String) -> Unit)? = onShowInfoDialog,
    onInfoClick: ((String, String) -> Unit)? = onClick,
    onShowInfo: ((String, String) -> Unit)? = onInfoClick,
) {
    IconButton(onClick = { onShowInfo?.invoke(title, message) }, modifier = modifier.size(28.dp)) {
        Icon(Icons.Outlined.Info, contentDescription = title, tint = textSecondary, modifier = Modifier.size(16.dp))
    }
}
