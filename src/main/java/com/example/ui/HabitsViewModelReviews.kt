/*
 * Sets deep-link review targets, records dismissed reviews, and hands daily and time-capsule notes
 * to the repository. Saves run in viewModelScope without waiting for the result or catching
 * errors.
 */
package com.example.ui

import androidx.lifecycle.viewModelScope
import com.example.data.TimeCapsuleNote
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

fun HabitsViewModel.setDeepLinkReviewMonth(value: Pair<Int, Int>?) {
    _deepLinkReviewMonth.value = value
}

fun HabitsViewModel.setDeepLinkReviewYear(value: Int?) {
    _deepLinkReviewYear.value = value
}

/**
 * Records that [reviewKey] should not be re-displayed. Persisted to
 * SharedPreferences ("dismissed_reviews" StringSet).
 */
fun HabitsViewModel.dismissReview(reviewKey: String) {
    // A new set is built and assigned so the flow's value changes, and that same set is then
    // persisted, with apply writing to disk asynchronously.
    val current = _dismissedReviews.value.toMutableSet()
    current.add(reviewKey)
    _dismissedReviews.value = current
    sharedPrefs.edit().putStringSet("dismissed_reviews", current).apply()
}

fun HabitsViewModel.saveDailyNote(date: String, content: String) {
    viewModelScope.launch { repository.saveDailyNote(date, content) }
}

fun HabitsViewModel.getTimeCapsuleNote(type: String, targetPeriod: String): Flow<TimeCapsuleNote?> {
    // Returns the repository Flow as is, and no coroutine is started here.
    return repository.getTimeCapsuleNote(type, targetPeriod)
}

fun HabitsViewModel.saveTimeCapsuleNote(type: String, targetPeriod: String, content: String) {
    viewModelScope.launch {
        repository.saveTimeCapsuleNote(type, targetPeriod, content)
    }
}
