/*
 * Reusable popUpTo configuration lambda that saves the popped back stack's destination state for
 * later restoration.
 */
package com.example.ui.navigation

import androidx.navigation.PopUpToBuilder

private object SaveStatePopUpToBuilder : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpToBuilder: PopUpToBuilder) {
        popUpToBuilder.saveState = true
    }
}
