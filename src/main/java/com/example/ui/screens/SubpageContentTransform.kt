/*
 * Chooses the AnimatedContent transition between settings subpages, where the state is a subpage
 * key and null is the root. Forward moves slide the new page in from the right as the old leaves
 * left, backward moves mirror that, and all other changes only cross-fade; every fade uses a 300
 * ms tween.
 */
package com.example.ui.screens

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween

internal object SubpageContentTransform : (AnimatedContentTransitionScope<String?>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<String?>): ContentTransform {
        // Forward: opening a subpage from the root, or a "data_" page from "data"; backward is the reverse.
        val isForward = if (scope.initialState == null && scope.targetState != null) true else scope.initialState == "data" && scope.targetState?.startsWith(
            "data_"
        ) == true
        // The two flags can never both be true, so the order of the when branches does not change
        // the result.
        val isBackward = if (scope.targetState == null && scope.initialState != null) true else scope.targetState == "data" && scope.initialState?.startsWith(
            "data_"
        ) == true

        // Example: "data" to "data_export" is forward; "data_a" to "data_b" or "data" to "about"
        // only fades.
        return when {
            isForward -> (slideInHorizontally(initialOffsetX = { it }) + fadeIn(tween(300))) togetherWith
                (slideOutHorizontally(targetOffsetX = { -it }) + fadeOut(tween(300)))
            isBackward -> (slideInHorizontally(initialOffsetX = { -it }) + fadeIn(tween(300))) togetherWith
                (slideOutHorizontally(targetOffsetX = { it }) + fadeOut(tween(300)))
            else -> (fadeIn(tween(300))) togetherWith (fadeOut(tween(300)))
        }
    }
}
