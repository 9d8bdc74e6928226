/*
 * Picks the enter and exit animation for content keyed by an integer step, choosing a direction by
 * comparing the target step with the initial step.
 */
package com.example.ui.screens

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith

object StepTransition : (AnimatedContentTransitionScope<Int>) -> ContentTransform {
    // Moving to a later step slides content to the left, going back slides it to the right.
    override fun invoke(scope: AnimatedContentTransitionScope<Int>): ContentTransform {
        // Only a strictly greater step counts as forward: step 1 to 2 takes the first branch,
        // while 2 to 1 or an unchanged 2 to 2 takes the else branch.
        return if (scope.targetState > scope.initialState) {
            // Plus joins each slide with a fade, and togetherWith runs the incoming and outgoing
            // halves at the same time.
            slideInHorizontally(
                initialOffsetX = ForwardSlideInOffset
            ) + fadeIn() togetherWith
                slideOutHorizontally(
                    targetOffsetX = ForwardSlideOutOffset
                ) + fadeOut()
        } else {
            slideInHorizontally(
                initialOffsetX = BackwardSlideInOffset
            ) + fadeIn() togetherWith
                slideOutHorizontally(
                    targetOffsetX = BackwardSlideOutOffset
                ) + fadeOut()
        }
    }
}
