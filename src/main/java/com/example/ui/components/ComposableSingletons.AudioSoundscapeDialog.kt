/*
 * Holds fixed icon and handle content as top-level composable lambdas that take no parameters and
 * capture no state, so one instance is built when the file's values are initialized and can be
 * handed to any slot typed as a no-argument composable. Icons are drawn at 20, 22 or 18 dp, and
 * every tint comes from a shared theme color.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.errorRed
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textSecondary

/**
 * Import icon at 20 dp in the accent violet; its content description is what accessibility
 * services read for it.
 */
internal val lambda719543933: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Add,
        contentDescription = "Import Audio",
        modifier = Modifier.size(20.dp),
        tint = primaryViolet
    )
}
internal val lambdaNeg933200177: @Composable () -> Unit = {
    StandardSheetDragHandle()
}
/**
 * Clear icon at the same 20 dp as the import icon, but in the secondary text tint.
 */
internal val lambdaNeg931741236: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Clear",
        modifier = Modifier.size(20.dp),
        tint = textSecondary
    )
}
/**
 * A null content description marks this 22 dp search icon as decorative, so accessibility services
 * skip it.
 */
internal val lambdaNeg436616219: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = null,
        modifier = Modifier.size(22.dp),
        tint = textSecondary
    )
}
/**
 * Rename icon at 18 dp, a step smaller than the icons above.
 */
internal val lambda679373188: @Composable () -> Unit = {
                                                    Icon(
                                                        imageVector = Icons.Default.Edit,
                                                        contentDescription = "Rename audio",
                                                        modifier = Modifier.size(18.dp),
                                                        tint = textSecondary
                                                    )
                                                }
/**
 * The tint is errorRed copied with alpha 0.7, so the icon draws at 70% opacity and lets 30% of the
 * background show through.
 */
internal val lambda1748145851: @Composable () -> Unit = {
                                                    Icon(
                                                        imageVector = Icons.Default.Delete,
                                                        contentDescription = "Delete audio",
                                                        modifier = Modifier.size(18.dp),
                                                        tint = errorRed.copy(alpha = 0.7f)
                                                    )
                                                }
