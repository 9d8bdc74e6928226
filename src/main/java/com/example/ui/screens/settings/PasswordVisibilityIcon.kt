/*
 * Draws a 20 dp eye icon for a password field, tinted textSecondary, whose glyph depends on
 * whether the caller says the password is shown.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.textSecondary

internal object PasswordVisibilityIcon {
    @Composable
    operator fun invoke(showPassword: Boolean) {
        // While showPassword is true the crossed-out VisibilityOff glyph appears, otherwise the
        // open Visibility glyph.
        Icon(
            imageVector = if (showPassword) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
            contentDescription = "Toggle password visibility",
            modifier = Modifier.size(20.dp),
            tint = textSecondary,
        )
    }
}
