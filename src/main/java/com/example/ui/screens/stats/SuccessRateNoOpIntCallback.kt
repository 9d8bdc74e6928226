/*
 * Int callback that ignores its argument and does nothing when invoked.
 */
package com.example.ui.screens.stats

private object SuccessRateNoOpIntCallback : (Int) -> Unit {
    override fun invoke(p1: Int) {
    }
}
