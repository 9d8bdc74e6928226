/*
 * Holds the previous and next month arrow icons as shared composable lambdas.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * AutoMirrored arrows flip in right-to-left layouts, so back still points toward the start edge;
 * the tint is the theme's onSurface color, read at composition.
 */
internal val lambda2129612493: @Composable () -> Unit = {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                "Prev Month",
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
/**
 * The forward arrow mirrors the same way and uses the same theme tint as the back arrow.
 */
internal val lambda387471940: @Composable () -> Unit = {
            Icon(
                Icons.AutoMirrored.Filled.ArrowForward,
                "Next Month",
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
