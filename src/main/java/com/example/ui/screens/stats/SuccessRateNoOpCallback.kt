/*
 * Takes a missing count and ignores it, so calling it has no effect.
 */
package com.example.ui.screens.stats

internal object SuccessRateNoOpCallback {
    operator fun invoke(
        missingCount: Int,
    ) {}
}
