/*
 * Provides the notification panels of the settings screen: the daily reminder and its time, review
 * notifications, smart insights as push and in the app, and the monthly and yearly reviews. Each
 * panel reads its current values from parameters or from HabitsViewModel StateFlows. It shows them
 * through NotificationSwitchRow and writes changes back through the view model setters. The
 * switches controlled by needsPermission do not save when turned on while Android 13 or later
 * lacks notification permission. In that case they launch the POST_NOTIFICATIONS request and save
 * nothing on that tap. Turning those switches off is always saved.
 */
package com.example.ui.screens.settings

import android.Manifest
import android.app.TimePickerDialog
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.setInsightNotificationsEnabled
import com.example.ui.setMonthlyReviewEnabled
import com.example.ui.setNotificationsEnabled
import com.example.ui.setSmartInsightsInAppEnabled
import com.example.ui.setYearlyReviewEnabled
import com.example.ui.updateNotificationTime
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import java.util.Locale

/** Title, subtitle and a switch; the switch only reports, the caller saves. */
@Composable
private fun NotificationSwitchRow(title: String, subtitle: String, checked: Boolean, testTag: String, onCheckedChange: (Boolean) -> Unit) {
    // The text column takes the remaining width, so the switch always sits at the row's end.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The 12dp end padding keeps a long, wrapping subtitle clear of the switch.
        Column(modifier = Modifier.weight(1f).padding(end = 12.dp)) {
            Text(title, color = textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Text(subtitle, color = textSecondary, style = MaterialTheme.typography.bodySmall)
        }
        // The switch is fully controlled. A tap only calls onCheckedChange, and the thumb moves
        // only once the caller's checked value changes.
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier.testTag(testTag),
            colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = primaryViolet, uncheckedTrackColor = progressTrack)
        )
    }
}

/** On Android 13+ turning a push switch on asks for the permission first, like ReviewNotificationsToggle. */
private fun needsPermission(enabled: Boolean, hasNotificationPermission: Boolean) =
    enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !hasNotificationPermission

/** Daily reminder (switch and time) and the review notifications switch. */
@Composable
internal fun ReviewNotificationsContent(
    reviewNotificationsEnabled: Boolean,
    hasNotificationPermission: Boolean,
    permissionLauncher: ActivityResultLauncher<String>,
    viewModel: HabitsViewModel,
    language: String
) {
    // The platform TimePickerDialog needs an Android Context, so it is read from the composition
    // here.
    val context = LocalContext.current
    // These three flows are collected with the lifecycle, so collection pauses while the screen is
    // below STARTED. Any change recomposes this panel.
    val reminderEnabled by viewModel.notificationsEnabled.collectAsStateWithLifecycle()
    val hour by viewModel.notificationsHour.collectAsStateWithLifecycle()
    val minute by viewModel.notificationsMinute.collectAsStateWithLifecycle()
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // When the reminder is turned on without permission, only the request is launched and
        // setNotificationsEnabled is not called. Turning it off always saves, because
        // needsPermission needs enabled to be true.
        NotificationSwitchRow(
            tr(language, "Tägliche Erinnerung", "ყოველდღიური შეხსენება", "每日提醒", "Daily reminder", "Rappel quotidien"),
            tr(language, "Erinnert dich jeden Tag an deine Gewohnheiten", "ყოველდღე შეგახსენებთ ჩვევებს", "每天提醒你完成习惯", "Reminds you of your habits every day", "Vous rappelle vos habitudes chaque jour"),
            reminderEnabled,
            "daily_reminder_switch"
        ) { enabled ->
            if (needsPermission(enabled, hasNotificationPermission)) permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            else viewModel.setNotificationsEnabled(enabled)
        }
        // A new 24-hour TimePickerDialog is created on each tap, preset to the current hour and
        // minute. updateNotificationTime runs only when the user confirms a time, so cancelling
        // leaves the saved time unchanged.
        OutlinedButton(
            onClick = { TimePickerDialog(context, { _, h, m -> viewModel.updateNotificationTime(h, m) }, hour, minute, true).show() },
            modifier = Modifier.fillMaxWidth().testTag("daily_reminder_time_button")
        ) {
            // Formatting with Locale.US keeps ASCII digits and zero-pads both fields: hour 7 and
            // minute 5 show as "07:05".
            Text(
                tr(language, "Uhrzeit", "დრო", "时间", "Time", "Heure") + ": " + String.format(Locale.US, "%02d:%02d", hour, minute),
                color = textPrimary
            )
        }
        // Unlike the other rows, this row's callback is the function returned by
        // ReviewNotificationsToggle, built from the permission flag, the launcher and the view
        // model. Its checked value comes from a parameter, not from a view model flow.
        NotificationSwitchRow(
            tr(language, "Rückblick-Benachrichtigungen", "მიმოხილვის შეტყობინებები", "回顾通知", "Review notifications", "Notifications de bilan"),
            tr(language, "Meldet sich, wenn dein Monats- oder Jahresrückblick bereit ist", "შეგატყობინებთ, როცა თვის ან წლის მიმოხილვა მზადაა", "月度或年度回顾就绪时通知你", "Tells you when your monthly or yearly review is ready", "Vous prévient quand votre bilan mensuel ou annuel est prêt"),
            reviewNotificationsEnabled,
            "review_notifications_switch",
            ReviewNotificationsToggle(hasNotificationPermission, permissionLauncher, viewModel)
        )
    }
}

/** Smart insights: as push notifications and as cards inside the app. */
@Composable
internal fun InsightNotificationsContent(
    insightNotificationsEnabled: Boolean,
    hasNotificationPermission: Boolean,
    permissionLauncher: ActivityResultLauncher<String>,
    viewModel: HabitsViewModel,
    language: String
) {
    // Only the in-app flag is collected here. The push flag arrives as the
    // insightNotificationsEnabled parameter.
    val inAppEnabled by viewModel.smartInsightsInAppEnabled.collectAsStateWithLifecycle()
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Uses the same permission gate as the daily reminder: turning it on without permission
        // launches the request instead of calling setInsightNotificationsEnabled.
        NotificationSwitchRow(
            tr(language, "Smart Insights (Push)", "ჭკვიანი ანალიტიკა (Push)", "智能洞察（推送）", "Smart insights (push)", "Aperçus intelligents (push)"),
            tr(language, "Hinweise zu Mustern und Serien als Benachrichtigung", "შეტყობინებები თქვენი ჩვევების შესახებ", "以通知形式推送习惯模式与连续记录提示", "Tips about your patterns and streaks as notifications", "Conseils sur vos tendances et séries en notification"),
            insightNotificationsEnabled,
            "insight_notifications_switch"
        ) { enabled ->
            if (needsPermission(enabled, hasNotificationPermission)) permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            else viewModel.setInsightNotificationsEnabled(enabled)
        }
        // The in-app switch has no permission check, so both directions go straight to
        // setSmartInsightsInAppEnabled.
        NotificationSwitchRow(
            tr(language, "Smart Insights in der App", "ანალიტიკა აპში", "应用内智能洞察", "Smart insights in the app", "Aperçus dans l'application"),
            tr(language, "Zeigt die Insight-Karte auf dem Heute-Bildschirm", "აჩვენებს ანალიტიკის ბარათს დღევანდელ ეკრანზე", "在今日页面显示洞察卡片", "Shows the insight card on the Today screen", "Affiche la carte d'aperçu sur l'écran du jour"),
            inAppEnabled,
            "insights_in_app_switch"
        ) { viewModel.setSmartInsightsInAppEnabled(it) }
    }
}

/**
 * A single switch for the monthly review. Both directions call setMonthlyReviewEnabled directly,
 * with no permission check.
 */
@Composable
internal fun MonthlyReviewContent(monthlyReviewEnabled: Boolean, viewModel: HabitsViewModel, language: String) {
    // The column has no spacedBy, because it holds only one row.
    Column(modifier = Modifier.padding(16.dp)) {
        NotificationSwitchRow(
            tr(language, "Monatsrückblick", "თვის მიმოხილვა", "月度回顾", "Monthly review", "Bilan mensuel"),
            tr(language, "Am Monatsanfang", "თვის დასაწყისში", "每月初", "At the start of each month", "En début de mois"),
            monthlyReviewEnabled,
            "monthly_review_switch"
        ) { viewModel.setMonthlyReviewEnabled(it) }
    }
}

/**
 * A single switch for the yearly review. Like the monthly panel, it saves both directions directly
 * through setYearlyReviewEnabled.
 */
@Composable
internal fun YearlyReviewContent(yearlyReviewEnabled: Boolean, viewModel: HabitsViewModel, language: String) {
    // The column has no spacedBy, because it holds only one row.
    Column(modifier = Modifier.padding(16.dp)) {
        NotificationSwitchRow(
            tr(language, "Jahresrückblick", "წლის მიმოხილვა", "年度回顾", "Yearly review", "Bilan annuel"),
            tr(language, "Zum Jahreswechsel", "წლის ბოლოს", "每年年末", "At the turn of the year", "Au changement d'année"),
            yearlyReviewEnabled,
            "yearly_review_switch"
        ) { viewModel.setYearlyReviewEnabled(it) }
    }
}
