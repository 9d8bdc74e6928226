/*
 * Writes a one-based counter over a fixed total of 30, so i = 0 shows "1 / 30".
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

suspend fun showBatchProgress(i: Int, batchProgressTextDelegate: MutableState<String?>) {
    batchProgressTextDelegate.value = "${i + 1} / 30"
}
