/*
 * Shows the create-habit screen's dialogs, each only while its caller-supplied flag is true or,
 * for the explanation, while its pair is non-null. The composable keeps no state of its own. Every
 * choice a user makes is passed back through the matching callback, and the caller must clear the
 * flag for the dialog to leave the screen. More than one flag can be true at once, and then each
 * of those dialogs is composed.
 */
package com.example.ui.screens.createhabit

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.data.EffectiveDateHelper
import com.example.data.MilestoneReward
import com.example.tr
import com.example.ui.dialogs.AddCustomReminderDialog
import com.example.ui.dialogs.AddMilestoneRewardDialog
import com.example.ui.dialogs.ExplanationDialog
import com.example.ui.dialogs.SimpleDatePickerDialog
import com.example.ui.theme.appCard
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import java.time.LocalDate

/**
 * Both warning dialogs have defaults of false and no-op callbacks, so a caller that never needs
 * the type-change or start-date warnings can leave those six arguments out.
 */
@Composable
fun CreateHabitDialogsOverlay(
    showStartDatePicker: Boolean,
    startDateMillis: Long,
    onStartDateSelected: (Long) -> Unit,
    onDismissStartDatePicker: () -> Unit,
    
    showAddRewardDialog: Boolean,
    onAddReward: (MilestoneReward) -> Unit,
    onDismissRewardDialog: () -> Unit,
    
    activeExplanation: Pair<String, String>?,
    onDismissExplanation: () -> Unit,
    
    showAddCustomDialog: Boolean,
    reminderToEditTime: String?,
    onConfirmReminder: (Int, Int) -> Unit,
    onDismissReminderDialog: () -> Unit,

    showStartDateWarningDialog: Boolean = false,
    onConfirmStartDateWarning: () -> Unit = {},
    onDismissStartDateWarning: () -> Unit = {},

    showTypeChangeWarningDialog: Boolean = false,
    onConfirmTypeChangeWarning: () -> Unit = {},
    onDismissTypeChangeWarning: () -> Unit = {},

    language: String
) {
    // This warning guards a type or direction change that rewrites stored statistics and entries.
    // Confirming and cancelling only call the caller's callbacks. Whether anything is saved is up
    // to the caller.
    if (showTypeChangeWarningDialog) {
        // A back press or a tap outside uses the same callback as the Cancel button, so the caller
        // cannot tell these apart from an explicit cancel.
        AlertDialog(
            onDismissRequest = onDismissTypeChangeWarning,
            title = {
                Text(
                    tr(language, "Grundtyp oder Messart ändern?", "ტიპის ან მიმართულების შეცვლა?", "更改基础类型或计量方式？", "Change Type or Direction?", "Modifier le type ou la direction ?"),
                    color = textPrimary
                )
            },
            text = {
                Text(
                    tr(
                        language,
                        "Das nachträgliche Ändern von Richtung (Aufbauen ↔ Abgewöhnen) oder Messart (Ja/Nein ↔ Zahlenbasiert) berechnet alle Statistiken neu und wandelt bestehende Einträge um.\n\nBeim Wechsel von Zahlenbasiert auf Ja/Nein gehen erfasste Einzelwerte verloren (nur Erfüllung bleibt erhalten). Möchtest du fortfahren?",
                        "მიმართულების ან გაზომვის ტიპის შეცვლა გადაითვლის ყველა სტატისტიკას და გარდაქმნის არსებულ ჩანაწერებს. რიცხვითიდან დიახ/არაზე გადასვლისას კონკრეტული რიცხვები წაიშლება. გსურთ გაგრძელება?",
                        "更改目标方向（养成 ↔ 戒除）或计量方式（是/否 ↔ 数值）会重新计算所有统计数据并转换历史记录。\n\n从“数值”切换为“是/否”时，原有的具体数值将被精简为达成状态。确定继续吗？",
                        "Changing the direction (Build ↔ Quit) or measurement type (Yes/No ↔ Numeric) will recalculate all statistics and convert existing log entries.\n\nSwitching from Numeric to Yes/No drops detailed numeric values (keeping pass/fail status). Do you want to proceed?",
                        "Modifier la direction ou le type de mesure recalcule toutes les statistiques et convertit les entrées existantes (le passage de Numérique à Oui/Non supprime les valeurs détaillées). Continuer ?"
                    ),
                    color = textSecondary
                )
            },
            confirmButton = {
                Button(
                    onClick = onConfirmTypeChangeWarning,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF9800))
                ) {
                    // The confirm button has its own container color with white text, which sets
                    // the destructive choice apart from the plain Cancel text button.
                    Text(tr(language, "Trotzdem speichern", "მაინც შენახვა", "仍然保存", "Save Anyway", "Enregistrer quand même"), color = Color.White)
                }
            },
            dismissButton = {
                TextButton(onClick = onDismissTypeChangeWarning) {
                    Text(tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel", "Annuler"), color = textSecondary)
                }
            },
            containerColor = appCard
        )
    }

    // This warning appears before a start-date change that, according to its text, deletes entries
    // dated before the new start. As with the type-change warning, the dialog itself does nothing
    // beyond calling the confirm or dismiss callback.
    if (showStartDateWarningDialog) {
        AlertDialog(
            onDismissRequest = onDismissStartDateWarning,
            title = {
                Text(
                    tr(language, "Startdatum anpassen?", "სტარტის თარიღის შეცვლა?", "调整开始日期？", "Adjust Start Date?"),
                    color = textPrimary
                )
            },
            text = {
                Text(
                    tr(
                        language,
                        "Wenn du das Startdatum in die Zukunft verlegst (Neuanfang), werden alle früheren Einträge vor diesem Datum gelöscht. Möchtest du fortfahren?",
                        "თუ სტარტის თარიღს გადაიტან მომავალში, წაიშლება ამ თარიღამდე არსებული ყველა ჩანაწერი. გსურს გაგრძელება?",
                        "如果将开始日期推后（重新开始），该日期之前的旧记录将被删除。是否继续？",
                        "Moving the start date forward will delete all previous log entries prior to the new date for a fresh start. Do you want to proceed?"
                    ),
                    color = textSecondary
                )
            },
            confirmButton = {
                Button(
                    onClick = onConfirmStartDateWarning,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE53935))
                ) {
                    Text(tr(language, "Ja, Einträge löschen", "დიახ, ჩანაწერების წაშლა", "是的，删除旧记录", "Yes, Delete Prior Logs"), color = Color.White)
                }
            },
            dismissButton = {
                TextButton(onClick = onDismissStartDateWarning) {
                    Text(tr(language, "Abbrechen", "გაუქმება", "取消", "Cancel"), color = textSecondary)
                }
            },
            containerColor = appCard
        )
    }
    
    if (showStartDatePicker) {
        // A Calendar in the device's default time zone splits the stored millis into year, month
        // and day fields. A start stored near midnight can therefore show a different day under a
        // different zone.
        val cal = java.util.Calendar.getInstance().apply { timeInMillis = startDateMillis }
        // Calendar months run from 0 to 11, and the picker is given that same month index. It is
        // shifted back by one for LocalDate. Picking March gives m = 2, which becomes
        // LocalDate.of(y, 3, d) before being turned into millis by EffectiveDateHelper.
        SimpleDatePickerDialog(
            initialYear = cal.get(java.util.Calendar.YEAR),
            initialMonth = cal.get(java.util.Calendar.MONTH),
            initialDay = cal.get(java.util.Calendar.DATE),
            onDateSelected = { y, m, d ->
                val date = LocalDate.of(y, m + 1, d)
                onStartDateSelected(EffectiveDateHelper.dateToEpochMillisNoon(date))
            },
            onDismiss = onDismissStartDatePicker
        )
    }
    
    // The reward dialog builds the MilestoneReward itself, and it goes straight to onAddReward
    // unchanged.
    if (showAddRewardDialog) {
        AddMilestoneRewardDialog(
            language = language,
            onDismiss = onDismissRewardDialog,
            onConfirm = onAddReward
        )
    }
    
    // The pair's first value is the dialog title and its second is the body text. The caller hides
    // the dialog by setting the pair back to null in onDismissExplanation.
    if (activeExplanation != null) {
        ExplanationDialog(
            title = activeExplanation.first,
            text = activeExplanation.second,
            onDismiss = onDismissExplanation
        )
    }
    
    // A null reminderToEditTime is passed through as is. A non-null value is handed to the dialog
    // as its starting time string. Both cases return the chosen values through onConfirmReminder
    // as two Ints.
    if (showAddCustomDialog) {
        AddCustomReminderDialog(
            language = language,
            initialTimeStr = reminderToEditTime,
            onDismiss = onDismissReminderDialog,
            onConfirm = onConfirmReminder
        )
    }
}
