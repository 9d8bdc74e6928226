/*
 * Switch callback that stores each new checked value in the user-name visibility state through
 * setShowUserName.
 */
package com.example.ui.share

import androidx.compose.runtime.MutableState

internal class ShowUserNameToggle(
    private val showUserNameState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        setShowUserName(showUserNameState, checked)
    }
}
