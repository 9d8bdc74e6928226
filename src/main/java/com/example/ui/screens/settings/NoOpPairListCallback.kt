/*
 * A callback for lists of Int pairs that ignores the list entirely.
 */
package com.example.ui.screens.settings

import kotlin.Pair

private object NoOpPairListCallback : (List<Pair<Int, Int>>) -> Unit {
    override fun invoke(it: List<Pair<Int, Int>>) = Unit
}
