/*
 * Dismisses the new-year popup by hiding it and storing true under the popup key, as the confirm
 * action does, but without setting a review year.
 */
package com.example

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

class NewYearPopupDismiss(
    private val nyPrefs: SharedPreferences,
    private val nyPopupKey: String,
    private val showNewYearPopup: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showNewYearPopup.value = false
        nyPrefs.edit().putBoolean(nyPopupKey, true).apply()
    }
}
