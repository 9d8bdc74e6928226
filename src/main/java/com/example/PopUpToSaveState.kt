/*
 * Pop-up configuration that saves the state of popped destinations so it can be restored later.
 */
package com.example

import androidx.navigation.PopUpToBuilder

internal object PopUpToSaveState : Function1<PopUpToBuilder, Unit> {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.saveState = true
    }
}
