/*
 * Offset function placing content one full width left: 1080 gives -1080.
 */
package com.example.ui.screens

private object ForwardExitOffset : (Int) -> Int {
    override fun invoke(fullWidth: Int): Int = -fullWidth
}
