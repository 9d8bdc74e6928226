/*
 * Turns a switch's on or off value into a view model call, and as a (Boolean) -> Unit it can be
 * passed wherever such a callback is expected.
 */
package com.example.ui.screens.settings

import android.Manifest
import android.os.Build

import androidx.activity.result.ActivityResultLauncher

import com.example.ui.HabitsViewModel
import com.example.ui.setReviewNotificationsEnabled

// On Android 13+ the notification permission is requested first instead of enabling directly.
internal class ReviewNotificationsToggle(
    private val hasNotificationPermission: Boolean,
    private val permissionLauncher: ActivityResultLauncher<String>,
    private val viewModel: HabitsViewModel
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        if (enabled) {
            // The permission flag is a snapshot taken at construction, so a new instance is needed
            // after it changes; while it is false on API 33 and above, turning on only starts the
            // request and leaves the setting unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !hasNotificationPermission) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                viewModel.setReviewNotificationsEnabled(true)
            }
        } else {
            viewModel.setReviewNotificationsEnabled(false)
        }
    }
}
