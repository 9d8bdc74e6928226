/*
 * Shows a confirmation dialog for a change to the day-start hour that would move which calendar
 * date counts as "today", and supplies the help text for that setting. The dialog keeps no state
 * and moves no data: it reads two dates and two counts from the impact value, formats the target
 * hour, and hands each of its three choices to a callback from the caller. The caller decides what
 * each choice does and when the dialog leaves the composition, because nothing here hides it.
 * dayStartInfoExplanation is a plain function of the language only, so it can be called outside a
 * composition.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.DayStartChangeImpact
import com.example.ui.theme.AppCard
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

import java.util.Locale

/**
 * Draws an alert dialog with two dates, two counts and the target hour worked into one message,
 * and offers three exits. onMoveAndApply is the filled confirm button. onKeepTimeOnly and
 * onDismiss share the dismiss slot. A back press or a tap outside the dialog calls onDismiss, the
 * same callback as the Cancel button. The language string and accentTint are passed straight
 * through to every text and button below.
 */
@Composable
fun DayStartMigrationDialog(
    language: String,
    targetHour: Int,
    impact: DayStartChangeImpact,
    accentTint: Color,
    onDismiss: () -> Unit,
    onKeepTimeOnly: () -> Unit,
    onMoveAndApply: () -> Unit
) {
    // These are copied into locals so that all five message variants can interpolate the same
    // values. The message says that the entries sit on oldDate and that "today" moves back to
    // newDate.
    val oldDate = impact.oldTodayStr
    val newDate = impact.newTodayStr
    // This count covers logs and notes together and is shown as one number. The habit count is
    // shown beside it as newly started habits.
    val entryCount = impact.affectedLogsAndNotesCount
    val habitCount = impact.affectedHabitsCount
    // Locale.US keeps the digits in ASCII whatever the device locale is. %02d pads to two places,
    // so a targetHour of 4 gives "04:00" and 16 gives "16:00". The result appears in all five
    // variants of the message.
    val hourLabel = String.format(Locale.US, "%02d:00", targetHour)

    // Tonal elevation is set to 0.dp so that Material 3 lays no surface tint over the AppCard
    // container color. With it the dialog matches the app's other cards. The title and body use
    // TextPrimary and TextSecondary from the same theme.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = AppCard,
        tonalElevation = 0.dp,
        title = {
            Text(
                text = tr(
                    language,
                    "Eintr\u00e4ge nach Mitternacht gefunden",
                    "\u10dc\u10d0\u10de\u10dd\u10d5\u10dc\u10d8\u10d0 \u10e9\u10d0\u10dc\u10d0\u10ec\u10d4\u10e0\u10d4\u10d1\u10d8 \u10e8\u10e3\u10d0\u10e6\u10d0\u10db\u10d8\u10e1 \u10e8\u10d4\u10db\u10d3\u10d4\u10d2",
                    "\u68c0\u6d4b\u5230\u5348\u591c\u540e\u7684\u8bb0\u5f55",
                    "Entries Found After Midnight",
                    "Entr\u00e9es trouv\u00e9es apr\u00e8s minuit"
                ),
                color = TextPrimary,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Text(
                text = tr(
                    language,
                    "F\u00fcr $oldDate gibt es bereits $entryCount Eintr\u00e4ge/Notizen und $habitCount gestartete Gewohnheiten. Mit Tagesbeginn $hourLabel Uhr wechselt 'Heute' zur\u00fcck auf $newDate.\n\nM\u00f6chtest du diese Eintr\u00e4ge auf $newDate mitnehmen?",
                    "$oldDate-\u10d8\u10e1\u10d7\u10d5\u10d8\u10e1 \u10e3\u10d9\u10d5\u10d4 \u10d0\u10e0\u10e1\u10d4\u10d1\u10dd\u10d1\u10e1 $entryCount \u10e9\u10d0\u10dc\u10d0\u10ec\u10d4\u10e0\u10d8 \u10d3\u10d0 $habitCount \u10d3\u10d0\u10ec\u10e7\u10d4\u10d1\u10e3\u10da\u10d8 \u10e9\u10d5\u10d4\u10d5\u10d0. \u10d3\u10e6\u10d8\u10e1 \u10d3\u10d0\u10e1\u10d0\u10ec\u10e7\u10d8\u10e1\u10d8\u10e1 $hourLabel-\u10d6\u10d4 \u10e8\u10d4\u10ea\u10d5\u10da\u10d8\u10d7 '\u10d3\u10e6\u10d4\u10e1' \u10d2\u10d0\u10d3\u10d0\u10d8\u10dc\u10d0\u10ea\u10d5\u10da\u10d4\u10d1\u10e1 $newDate-\u10d6\u10d4.\n\n\u10d2\u10e1\u10e3\u10e0\u10d7 \u10d0\u10db \u10e9\u10d0\u10dc\u10d0\u10ec\u10d4\u10e0\u10d4\u10d1\u10d8\u10e1 \u10d2\u10d0\u10d3\u10d0\u10e2\u10d0\u10dc\u10d0 $newDate-\u10d6\u10d4?",
                    "$oldDate \u5df2\u6709 $entryCount \u6761\u8bb0\u5f55/\u7b14\u8bb0\u4ee5\u53ca $habitCount \u4e2a\u65b0\u5efa\u4e60\u60ef\u3002\u5c06\u8d77\u59cb\u65f6\u95f4\u8bbe\u4e3a $hourLabel \u540e\uff0c\u201c\u4eca\u5929\u201d\u5c06\u5207\u56de $newDate\u3002\n\n\u662f\u5426\u5c06\u8fd9\u4e9b\u8bb0\u5f55\u8fc1\u79fb\u81f3 $newDate\uff1f",
                    "There are already $entryCount entries/notes and $habitCount newly started habits on $oldDate. Setting day start to $hourLabel moves 'Today' back to $newDate.\n\nMove these entries to $newDate?",
                    "Il existe d\u00e9j\u00e0 $entryCount entr\u00e9es/notes et $habitCount habitudes cr\u00e9\u00e9es le $oldDate. En passant \u00e0 $hourLabel, 'Aujourd'hui' revient au $newDate.\n\nD\u00e9placer ces entr\u00e9es vers le $newDate ?"
                ),
                color = TextSecondary,
                style = MaterialTheme.typography.bodyMedium
            )
        },
        confirmButton = {
            Button(
                onClick = onMoveAndApply,
                colors = ButtonDefaults.buttonColors(containerColor = accentTint),
                modifier = Modifier.testTag("day_start_migrate_confirm_btn")
            ) {
                // The label is drawn in white because it sits on the accentTint container set by
                // ButtonDefaults.buttonColors above. Its readability therefore depends on the
                // accent being dark enough. The button's test tag,
                // "day_start_migrate_confirm_btn", lets UI tests find this choice apart from the
                // two in the dismiss slot.
                Text(
                    text = tr(
                        language,
                        "Verschieben & \u00e4ndern",
                        "\u10d2\u10d0\u10d3\u10d0\u10e2\u10d0\u10dc\u10d0 \u10d3\u10d0 \u10e8\u10d4\u10ea\u10d5\u10da\u10d0",
                        "\u8fc1\u79fb\u5e76\u66f4\u6539",
                        "Move & Change",
                        "D\u00e9placer et appliquer"
                    ),
                    color = Color.White
                )
            }
        },
        dismissButton = {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The dismiss slot holds a Row, not a single button, so Cancel and the keep-time
                // choice sit side by side with 8.dp between them. Cancel comes first, so it
                // renders on the left of the keep-time button. Both use the top alignment set on
                // the Row.
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.testTag("day_start_cancel_btn")
                ) {
                    // The Cancel label uses the grey TextSecondary so that it reads as the neutral
                    // way out. It sets off the accent-colored keep-time label beside it.
                    Text(
                        text = tr(
                            language,
                            "Abbrechen",
                            "\u10d2\u10d0\u10e3\u10e5\u10db\u10d4\u10d1\u10d0",
                            "\u53d6\u6d88",
                            "Cancel",
                            "Annuler"
                        ),
                        color = TextSecondary
                    )
                }
                // The label on this choice says it changes the time only, with no move of entries.
                // Whatever it actually does comes from the caller's onKeepTimeOnly. Its test tag,
                // "day_start_keep_confirm_btn", differs from the migrate button's, so tests can
                // choose which path to take.
                TextButton(
                    onClick = onKeepTimeOnly,
                    modifier = Modifier.testTag("day_start_keep_confirm_btn")
                ) {
                    // The label is colored with accentTint, not the grey of Cancel. This marks it
                    // as a second choice that goes ahead, set apart from simply backing out.
                    Text(
                        text = tr(
                            language,
                            "Nur Uhrzeit \u00e4ndern",
                            "\u10db\u10ee\u10dd\u10da\u10dd\u10d3 \u10d3\u10e0\u10dd\u10d8\u10e1 \u10e8\u10d4\u10ea\u10d5\u10d0",
                            "\u4ec5\u66f4\u6539\u65f6\u95f4",
                            "Change Time Only",
                            "Heure uniquement"
                        ),
                        color = accentTint
                    )
                }
            }
        }
    )
}

/**
 * Builds the help text for the day-start setting from the language alone; it reads no settings and
 * has no side effects. The English and German variants describe a range from 00:00 to 16:00 and an
 * example of 04:00. In that example, check-offs from 00:00 to 03:59 count toward the previous
 * date. The texts also say that reminders still follow the real clock time.
 */
fun dayStartInfoExplanation(language: String): String {
    // The five variants follow the same order as the dialog's calls, with German first, English
    // fourth and French fifth. A change to the wording in one language should be made in all five
    // to keep them in step. The German, English and French texts each name the migration prompt
    // that DayStartMigrationDialog shows.
    return tr(
        language,
        "\ud83c\udf19 Was bewirkt der Tagesbeginn?\nStandardm\u00e4\u00dfig beginnt ein neuer Tag um 00:00 Uhr. Wenn du regelm\u00e4\u00dfig erst sp\u00e4t in der Nacht schl\u00e4fst (z. B. um 2 oder 3 Uhr), kannst du den Tageswechsel auf eine Uhrzeit zwischen 00:00 und 16:00 Uhr verschieben.\n\n\u23f1\ufe0f Beispiel mit 04:00 Uhr:\n\u2022 Check-offs zwischen 00:00 und 03:59 Uhr z\u00e4hlen noch zum vorherigen Kalendertag.\n\u2022 Erst um 04:00 Uhr springen \u00dcbersicht, Streaks, Heatmap, Widget und Obsidian-Export auf den neuen Tag um.\n\n\ud83d\udd04 Bestehende Eintr\u00e4ge nach Mitternacht:\nWenn du den Tagesbeginn nach Mitternacht nach hinten verschiebst und am bisherigen \u201eHeute\u201c-Datum bereits Abhak-Eintr\u00e4ge, Notizen oder neu erstellte Gewohnheiten existieren, fragt die App nach, ob diese sauber auf das zur\u00fcckgestellte Datum verschoben werden sollen.\n\n\ud83d\udd14 Erinnerungen:\nGeplante Benachrichtigungen und Erinnerungen orientieren sich weiterhin normal an deiner echten System-Uhrzeit.",
        "\ud83c\udf19 \u10e0\u10d0\u10e1 \u10d0\u10d9\u10d4\u10d7\u10d4\u10d1\u10e1 \u10d3\u10e6\u10d8\u10e1 \u10d3\u10d0\u10e1\u10d0\u10ec\u10e7\u10d8\u10e1\u10d8?\n\u10e1\u10e2\u10d0\u10dc\u10d3\u10d0\u10e0\u10e2\u10e3\u10da\u10d0\u10d3 \u10d0\u10ee\u10d0\u10da\u10d8 \u10d3\u10e6\u10d4 \u10d8\u10ec\u10e7\u10d4\u10d1\u10d0 00:00 \u10e1\u10d0\u10d0\u10d7\u10d6\u10d4. \u10d7\u10e3 \u10d2\u10d5\u10d8\u10d0\u10dc \u10d8\u10eb\u10d8\u10dc\u10d4\u10d1\u10d7, \u10e8\u10d4\u10d2\u10d8\u10eb\u10da\u10d8\u10d0\u10d7 \u10d3\u10e6\u10d8\u10e1 \u10e8\u10d4\u10ea\u10d5\u10da\u10d8\u10e1 \u10d3\u10e0\u10dd 00:00-\u10d3\u10d0\u10dc 16:00-\u10db\u10d3\u10d4 \u10d2\u10d0\u10d3\u10d0\u10ec\u10d8\u10dd\u10d7.\n\n\u23f1\ufe0f \u10db\u10d0\u10d2\u10d0\u10da\u10d8\u10d7\u10d8 (04:00):\n\u2022 00:00-\u10d3\u10d0\u10dc 03:59-\u10db\u10d3\u10d4 \u10db\u10dd\u10dc\u10d8\u10e8\u10d5\u10dc\u10d4\u10d1\u10d8 \u10ec\u10d8\u10dc\u10d0 \u10d3\u10e6\u10d4\u10e1 \u10e9\u10d0\u10d8\u10d7\u10d5\u10da\u10d4\u10d1\u10d0.\n\u2022 \u10d6\u10e3\u10e1\u10e2\u10d0\u10d3 04:00-\u10d6\u10d4 \u10d0\u10de\u10d8, \u10e1\u10d7\u10e0\u10d8\u10e5\u10d4\u10d1\u10d8 \u10d3\u10d0 \u10d5\u10d8\u10ef\u10d4\u10e2\u10d8 \u10d2\u10d0\u10d3\u10d0\u10d5\u10d0 \u10d0\u10ee\u10d0\u10da \u10d3\u10e6\u10d4\u10d6\u10d4.\n\n\ud83d\udd04 \u10e3\u10d9\u10d5\u10d4 \u10d0\u10e0\u10e1\u10d4\u10d1\u10e3\u10da\u10d8 \u10e9\u10d0\u10dc\u10d0\u10ec\u10d4\u10e0\u10d4\u10d1\u10d8:\n\u10d7\u10e3 \u10e8\u10e3\u10d0\u10e6\u10d0\u10db\u10d8\u10e1 \u10e8\u10d4\u10db\u10d3\u10d4\u10d2 \u10d3\u10e0\u10dd\u10e1 \u10d2\u10d0\u10d3\u10d0\u10ec\u10d4\u10d5\u10d7 \u10d3\u10d0 \u10e3\u10d9\u10d5\u10d4 \u10d2\u10d0\u10e5\u10d5\u10d7 \u10e9\u10d0\u10dc\u10d0\u10ec\u10d4\u10e0\u10d4\u10d1\u10d8, \u10d0\u10de\u10d8 \u10e8\u10d4\u10db\u10dd\u10d2\u10d7\u10d0\u10d5\u10d0\u10d6\u10d4\u10d1\u10d7 \u10db\u10d0\u10d7 \u10e3\u10e1\u10d0\u10e4\u10e0\u10d7\u10ee\u10dd\u10d3 \u10d2\u10d0\u10d3\u10d0\u10e2\u10d0\u10dc\u10d0\u10e1 \u10ec\u10d8\u10dc\u10d0 \u10d3\u10e6\u10d4\u10d6\u10d4.",
        "\ud83c\udf19 \u6bcf\u65e5\u8d77\u59cb\u65f6\u95f4\u6709\u4ec0\u4e48\u4f5c\u7528\uff1f\n\u9ed8\u8ba4\u60c5\u51b5\u4e0b\uff0c\u65b0\u7684\u4e00\u5929\u4ece 00:00 \u5f00\u59cb\u3002\u5982\u679c\u4f60\u7ecf\u5e38\u71ac\u591c\u6216\u5728\u51cc\u6668\u4f11\u606f\uff0c\u53ef\u5c06\u65e5\u671f\u5207\u6362\u65f6\u95f4\u63a8\u8fdf\u5230 00:00 \u81f3 16:00 \u4e4b\u95f4\u3002\n\n\u23f1\ufe0f \u4ee5 04:00 \u4e3a\u4f8b\uff1a\n\u2022 00:00 \u5230 03:59 \u4e4b\u95f4\u7684\u6253\u5361\u4ecd\u4f1a\u8ba1\u5165\u524d\u4e00\u5929\u3002\n\u2022 \u5230\u4e86 04:00 \u65f6\uff0c\u4e60\u60ef\u5217\u8868\u3001\u8fde\u80dc\u5929\u6570\u3001\u70ed\u529b\u56fe\u3001\u684c\u9762\u5c0f\u7ec4\u4ef6\u4e0e Obsidian \u5bfc\u51fa\u624d\u4f1a\u5207\u6362\u5230\u65b0\u7684\u4e00\u5929\u3002\n\n\ud83d\udd04 \u5348\u591c\u540e\u5df2\u6709\u8bb0\u5f55\u7684\u8fc1\u79fb\uff1a\n\u5982\u679c\u5728\u5348\u591c\u540e\u8c03\u9ad8\u8d77\u59cb\u65f6\u95f4\u4e14\u5f53\u5929\u5df2\u6709\u6253\u5361\u3001\u7b14\u8bb0\u6216\u65b0\u5efa\u4e60\u60ef\uff0c\u5e94\u7528\u4f1a\u81ea\u52a8\u8be2\u95ee\u662f\u5426\u5c06\u8fd9\u4e9b\u8bb0\u5f55\u8fc1\u79fb\u5230\u56de\u9000\u540e\u7684\u65e5\u671f\uff0c\u907f\u514d\u8fdb\u5ea6\u4e22\u5931\u3002\n\n\ud83d\udd14 \u63d0\u9192\u901a\u77e5\uff1a\n\u6240\u6709\u5b9a\u65f6\u63d0\u9192\u4ecd\u6309\u8bbe\u5907\u771f\u5b9e\u7cfb\u7edf\u65f6\u95f4\u6b63\u5e38\u89e6\u53d1\u3002",
        "\ud83c\udf19 What does Day Start do?\nBy default, a new habit day starts at midnight (00:00). If you regularly stay up late (e.g. until 2 or 3 AM), you can delay the daily rollover to any hour between 00:00 and 16:00.\n\n\u23f1\ufe0f Example set to 04:00:\n\u2022 Any completions between 00:00 and 03:59 still count toward the previous calendar date.\n\u2022 At 04:00, your Today list, streaks, heatmaps, widgets, and Obsidian export automatically roll over to the new day.\n\n\ud83d\udd04 Existing entries after midnight:\nIf you push the rollover hour forward after midnight while completions, notes, or newly started habits already exist on that date, the app will ask whether to move them onto the shifted day so nothing is lost.\n\n\ud83d\udd14 Reminders:\nScheduled reminder alarms continue to trigger at your real wall-clock time.",
        "\ud83c\udf19 \u00c0 quoi sert le d\u00e9but de journ\u00e9e ?\nPar d\u00e9faut, une nouvelle journ\u00e9e commence \u00e0 minuit (00:00). Si vous vous couchez tard, vous pouvez d\u00e9caler le changement de jour entre 00:00 et 16:00.\n\n\u23f1\ufe0f Exemple r\u00e9gl\u00e9 sur 04:00 :\n\u2022 Les validations entre 00:00 et 03:59 comptent encore pour la veille.\n\u2022 \u00c0 04:00, la liste du jour, les s\u00e9ries, les graphiques, le widget et l'export Obsidian basculent vers le nouveau jour.\n\n\ud83d\udd04 Entr\u00e9es existantes apr\u00e8s minuit :\nSi des validations, notes ou nouvelles habitudes existent d\u00e9j\u00e0 apr\u00e8s minuit lors du r\u00e9glage, l'application vous proposera de les d\u00e9placer sur le jour actif.\n\n\ud83d\udd14 Rappels :\nLes notifications programm\u00e9es continuent de suivre l'heure r\u00e9elle de votre appareil."
    )
}
