/*
 * Confirms the new-year popup: it hides the popup, stores true under the popup key in shared
 * preferences (apply() writes asynchronously), then sets the popup review year to the given year.
 */
package com.example

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

class NewYearPopupConfirm(
    private val nyPrefs: SharedPreferences,
    private val nyPopupKey: String,
    private val reviewYearVal: Int,
    private val showNewYearPopup: MutableState<Boolean>,
    private val popupReviewYearState: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        showNewYearPopup.value = false
        nyPrefs.edit().putBoolean(nyPopupKey, true).apply()
        popupReviewYearState.value = reviewYearVal
    }
}
