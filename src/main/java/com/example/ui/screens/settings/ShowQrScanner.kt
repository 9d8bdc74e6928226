/*
 * Sets the shared QR-scanner flag to true; this handler never resets it.
 */
package com.example.ui.screens.settings

import androidx.compose.runtime.MutableState

class ShowQrScanner(
    private val showQrScannerDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showQrScannerDelegate.value = true
    }
}
