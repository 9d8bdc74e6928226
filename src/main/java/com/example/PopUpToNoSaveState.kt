/*
 * Pop-up configuration that discards the saved state of popped destinations instead of keeping it.
 */
package com.example

import androidx.navigation.PopUpToBuilder

internal object PopUpToNoSaveState : Function1<PopUpToBuilder, Unit> {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.saveState = false
    }
}
