/*
 * Adds four full-width cards to a lazy list, one per notification setting, in the order review,
 * insight, monthly, yearly. Every card uses the same container color, a 20dp rounded shape and a
 * 1dp border drawn with that same shape. Each card's content gets the shared view model, the
 * language and its own enabled flag from the caller, and only the review and insight contents also
 * get the permission flag and launcher.
 */
package com.example.ui.screens.settings

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.ui.HabitsViewModel
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard

/**
 * As a LazyListScope extension it only works inside a lazy list builder such as a LazyColumn's
 * content lambda, and the caller must pass fresh flag values for the cards to show a changed
 * state.
 */
fun LazyListScope.notificationsSettingsSection(
    language: String,
    reviewNotificationsEnabled: Boolean,
    insightNotificationsEnabled: Boolean,
    monthlyReviewEnabled: Boolean,
    yearlyReviewEnabled: Boolean,
    viewModel: HabitsViewModel,
    permissionLauncher: ActivityResultLauncher<String>,
    hasNotificationPermission: Boolean
) {
    // These item calls pass no key, so the list identifies each entry by its position, and
    // reordering the calls changes which card sits at which position.
    item {
        Card(
            colors = CardDefaults.cardColors(containerColor = appCard),
            shape = RoundedCornerShape(20.dp),
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, appBorder, RoundedCornerShape(20.dp))
        ) {
            ReviewNotificationsContent(
                reviewNotificationsEnabled = reviewNotificationsEnabled,
                hasNotificationPermission = hasNotificationPermission,
                permissionLauncher = permissionLauncher,
                viewModel = viewModel,
                language = language
            )
        }
    }
    item {
        Card(
            colors = CardDefaults.cardColors(containerColor = appCard),
            shape = RoundedCornerShape(20.dp),
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, appBorder, RoundedCornerShape(20.dp))
        ) {
            // This card shares the launcher and permission flag with the review card, and since
            // the notification permission covers the whole app, one grant serves both.
            InsightNotificationsContent(
                insightNotificationsEnabled = insightNotificationsEnabled,
                hasNotificationPermission = hasNotificationPermission,
                permissionLauncher = permissionLauncher,
                viewModel = viewModel,
                language = language
            )
        }
    }
    item {
        Card(
            colors = CardDefaults.cardColors(containerColor = appCard),
            shape = RoundedCornerShape(20.dp),
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, appBorder, RoundedCornerShape(20.dp))
        ) {
            // Unlike the two cards above, the monthly and yearly contents receive no permission
            // state or launcher.
            MonthlyReviewContent(
                monthlyReviewEnabled = monthlyReviewEnabled,
                viewModel = viewModel,
                language = language
            )
        }
    }
    item {
        Card(
            colors = CardDefaults.cardColors(containerColor = appCard),
            shape = RoundedCornerShape(20.dp),
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, appBorder, RoundedCornerShape(20.dp))
        ) {
            YearlyReviewContent(
                yearlyReviewEnabled = yearlyReviewEnabled,
                viewModel = viewModel,
                language = language
            )
        }
    }
}
