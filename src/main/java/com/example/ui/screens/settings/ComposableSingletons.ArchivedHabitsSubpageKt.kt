/*
 * Keeps three composable lambdas as object fields: an 84.dp spacer for a lazy list item, and two
 * 18.dp icons, one tinted SuccessGreen and one tinted ErrorRed.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.ErrorRed
import com.example.ui.theme.SuccessGreen

// Shared bottom spacer and action icons of the archived habits list.
object `ComposableSingletons$ArchivedHabitsSubpageKt` {

    /**
     * The LazyItemScope receiver means this can only be used as a lazy list item.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(84.dp))
    }

    /**
     * The positional arguments are imageVector, contentDescription, modifier and tint, in that
     * order.
     */
    internal val restoreIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Refresh,
            "Restore",
            Modifier.size(18.dp),
            SuccessGreen,
        )
    }

    /**
     * Differs from restoreIcon only in vector, description and tint.
     */
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Delete,
            "Delete",
            Modifier.size(18.dp),
            ErrorRed,
        )
    }
}
