/*
 * Offset function placing content one full width right: 1080 stays 1080.
 */
package com.example.ui.screens

private object ForwardEnterOffset : (Int) -> Int {
    override fun invoke(fullWidth: Int): Int = fullWidth
}
