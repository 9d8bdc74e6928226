/*
 * Chooses a horizontal slide-and-fade animation for content keyed by an Int, setting the direction
 * by comparing target and initial state and taking offsets from the four slide offset functions.
 */
package com.example.ui.screens

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith

/**
 * A higher target slides new content in from the right and old content out to the left. An equal
 * or lower target takes the backward branch and reverses both. At width 300 each side shifts by
 * 100.
 */
internal val ContentSwitchTransition: AnimatedContentTransitionScope<Int>.() -> ContentTransform = {
    val forward = targetState > initialState
    if (forward) {
        (slideInHorizontally(initialOffsetX = ForwardSlideInOffset) + fadeIn())
            .togetherWith(slideOutHorizontally(targetOffsetX = ForwardSlideOutOffset) + fadeOut())
    } else {
        (slideInHorizontally(initialOffsetX = BackwardSlideInOffset) + fadeIn())
            .togetherWith(slideOutHorizontally(targetOffsetX = BackwardSlideOutOffset) + fadeOut())
    }
}
