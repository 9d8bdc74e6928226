/*
 * Shows a habit's schedule exceptions, meaning day swaps and bonus days, on the detail screen, and
 * lets the user remove them or open a sheet to add new ones. The exceptions are parsed from the
 * habit and sorted by activeDate, latest first. At most five are drawn as rows, teal for swaps and
 * yellow for bonuses. Nothing is changed here: every add and remove goes out through the
 * callbacks, so the list only changes when the caller passes a habit whose scheduleExceptions
 * differ. A local flag opens ScheduleExceptionSheet, which starts on today's date and is locked to
 * this habit.
 */
package com.example.ui.screens.habitdetail

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tr
import com.example.data.EffectiveDateHelper
import com.example.data.Habit
import com.example.data.HabitLog
import com.example.data.HabitScheduleExceptionHelper
import com.example.data.isHabitActiveOnDate
import com.example.ui.components.InfoIconButton
import com.example.ui.components.ScheduleExceptionSheet
import com.example.ui.theme.appBg
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.habitTeal
import com.example.ui.theme.habitYellow
import com.example.ui.theme.localEInkMode
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * The callbacks receive the habit id and date strings just as they are stored in the exception
 * entries. onInfoClick is passed on unchanged to the header's info button.
 */
@Composable
fun HabitDetailExceptionCard(
    habit: Habit,
    allHabits: List<Habit>,
    logs: List<HabitLog>,
    accentColor: Color,
    language: String,
    onAddSwap: (habitId: Int, originalDate: String, replacementDate: String) -> Unit,
    onAddBonus: (habitId: Int, bonusDate: String) -> Unit,
    onRemoveException: (habitId: Int, activeDate: String) -> Unit,
    onInfoClick: (String, String) -> Unit
) {
    // The parse only reruns when habit.scheduleExceptions changes. Changes to other habit fields
    // reuse the cached list. Sorting compares activeDate as strings, so the order is chronological
    // only when the stored date strings sort that way.
    val rawExceptions = remember(habit.scheduleExceptions) {
        HabitScheduleExceptionHelper.parseExceptions(habit).sortedByDescending { it.activeDate }
    }

    // The whole card is skipped only when the habit cannot take exceptions and also has none. A
    // habit that no longer supports exceptions but still stores some keeps the card, so those
    // entries can still be removed. In that case the add button further down stays hidden.
    if (!HabitScheduleExceptionHelper.supportsScheduleException(habit) && rawExceptions.isEmpty()) {
        return
    }

    val eink = localEInkMode.current
    // This is remembered without a key, so the date is read once while the card stays in
    // composition. If the screen stays open past midnight, both the off-day check and the sheet's
    // starting date keep the earlier day.
    val todayStr = remember { EffectiveDateHelper.todayString() }
    
    // Check if today is natively an off day for this habit (not scheduled and not already a bonus)
    val isTodayOffDay = remember(habit, logs) {
        // The result is true only when the habit is neither scheduled today nor already given a
        // bonus today. For example, a habit on Mon/Wed viewed on a Tuesday with no bonus gives
        // true. The button then offers to schedule today.
        !isHabitActiveOnDate(habit, todayStr, logs) && !HabitScheduleExceptionHelper.isBonusOnDate(habit, todayStr)
    }

    // This flag controls whether the sheet is shown. It uses plain remember, so it resets to
    // closed after a configuration change or when the card leaves composition.
    var showExceptionSheet by remember { mutableStateOf(false) }

    // E-ink mode swaps the theme border for a thicker near-black one, so the card edge stays
    // visible without colour.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = if (eink) 1.5.dp else 1.dp,
                color = if (eink) Color(0xFF111115) else appBorder,
                shape = RoundedCornerShape(20.dp)
            ),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The header row holds a tinted icon badge, a section label and an info button that
            // explains the rules for swaps and bonus days.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .background(accentColor.copy(alpha = 0.18f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Default.SwapHoriz, contentDescription = null, modifier = Modifier.size(16.dp), tint = accentColor)
                }
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = tr(
                        language,
                        "AUSNAHMEN (TAUSCH & BONUS)",
                        "გამონაკლისები (გაცვლა და ბონუსი)",
                        "日程例外（调换与奖励日）",
                        "EXCEPTIONS (SWAP & BONUS)",
                        "EXCEPTIONS (ÉCHANGE & BONUS)"
                    ),
                    color = textSecondary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(modifier = Modifier.width(4.dp))
                InfoIconButton(
                    title = tr(language, "Ausnahme-Regeln", "გამონაკლისის წესები", "例外规则", "Schedule Exceptions", "Règles d'exception"),
                    description = tr(
                        language,
                        "Tag-Tausch verschiebt einen regulären Termin auf einen freien Tag ohne Strafe. Ein Bonus-Tag zählt extra für deine Streak & Statistik, bricht bei Auslassen aber nie deine Serie.",
                        "დღის გაცვლა გადააქვს დაგეგმილ დღეს ჯარიმის გარეშე. ბონუს დღე დადებითად მოქმედებს სტატისტიკაზე და არასდროს წყვეტს სერიას.",
                        "调换日期可将原定计划移到其他空闲日且无扣分；奖励日计入连胜和统计，即使未完成也不会中断连胜。",
                        "Swapping moves a scheduled day onto a free day without penalty. A Bonus day counts positively toward streaks & stats, and never penalizes if left undone.",
                        "L'échange déplace un jour prévu sur un autre jour sans pénalité. Un jour bonus compte en positif sans jamais pénaliser s'il reste non fait."
                    ),
                    onInfoClick = onInfoClick
                )
            }

            // Reaching this empty state means exceptions are supported, because of the early
            // return above. So the prompt always appears together with the add button.
            if (rawExceptions.isEmpty()) {
                Text(
                    text = tr(
                        language,
                        "Möchtest du an einem eigentlich freien Tag aktiv sein oder einen Tag verschieben?",
                        "გსურთ თავისუფალ დღეს ვარჯიში ან დღის გადატანა?",
                        "想在休息日额外打卡或调整某天日程吗？",
                        "Want to train on an off-day or swap a scheduled day?",
                        "Envie de pratiquer un jour libre ou d'échanger un jour ?"
                    ),
                    color = textSecondary,
                    style = MaterialTheme.typography.bodySmall
                )
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Only the first five entries of the newest-first list are drawn. Older
                    // exceptions stay stored but have no row here, so they cannot be removed from
                    // this card.
                    rawExceptions.take(5).forEach { exc ->
                        val isSwap = exc.type == "SWAP" && !exc.replacedDate.isNullOrBlank()
                        val color = if (isSwap) habitTeal else habitYellow
                        
                        // A swap label puts activeDate on the left and replacedDate on the right,
                        // for example "Swap: <activeDate> ↔ <replacedDate>". A bonus label shows
                        // only activeDate.
                        val labelText = if (isSwap) {
                            val orig = HabitScheduleExceptionHelper.formatShortDateWithWeekday(exc.activeDate, language)
                            val replacement = HabitScheduleExceptionHelper.formatShortDateWithWeekday(exc.replacedDate!!, language)
                            "${tr(language, "Tausch: ", "გაცვლა: ", "调换：", "Swap: ", "Échange : ")}$orig ↔ $replacement"
                        } else {
                            val bonus = HabitScheduleExceptionHelper.formatShortDateWithWeekday(exc.activeDate, language)
                            "${tr(language, "Bonus: ", "ბონუსი: ", "奖励：", "Bonus: ", "Bonus : ")}$bonus"
                        }

                        // In e-ink mode the tinted fill and border are replaced by the app
                        // background and a near-black outline. Swap and bonus rows then differ
                        // only by icon and text.
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            color = if (eink) appBg else color.copy(alpha = 0.1f),
                            border = BorderStroke(1.dp, if (eink) Color(0xFF111115) else color.copy(alpha = 0.35f))
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    if (isSwap) Icons.Default.SwapHoriz else Icons.Default.Star,
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                    tint = color
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                // The label takes weight 1f, so long localized dates wrap inside
                                // the row and the remove button keeps its size.
                                Text(
                                    labelText,
                                    modifier = Modifier.weight(1f),
                                    color = textPrimary,
                                    fontWeight = FontWeight.SemiBold,
                                    style = MaterialTheme.typography.bodySmall
                                )
                                // Removal sends only the habit id and activeDate. Two entries with
                                // the same activeDate could not be told apart by this callback or
                                // by the test tag.
                                IconButton(
                                    onClick = { onRemoveException(habit.id, exc.activeDate) },
                                    modifier = Modifier
                                        .size(32.dp)
                                        .testTag("btn_detail_remove_exception_${exc.activeDate}")
                                ) {
                                    Icon(
                                        Icons.Default.Close,
                                        contentDescription = tr(language, "Entfernen", "წაშლა", "移除", "Remove", "Supprimer"),
                                        modifier = Modifier.size(16.dp),
                                        tint = textSecondary
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // The add button depends only on support for exceptions. Existing entries do not
            // affect it, so unsupported habits can still remove stored exceptions but cannot add
            // new ones.
            if (HabitScheduleExceptionHelper.supportsScheduleException(habit)) {
                OutlinedButton(
                    onClick = { showExceptionSheet = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .testTag("btn_detail_schedule_exception"),
                    shape = RoundedCornerShape(14.dp),
                    border = BorderStroke(1.dp, if (eink) Color(0xFF111115) else accentColor.copy(alpha = 0.6f))
                ) {
                    Icon(
                        Icons.Default.Add,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = if (eink) textPrimary else accentColor
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // The label changes only when today is an off day. Both labels open the same
                    // sheet with the same starting date.
                    val btnText = if (isTodayOffDay) {
                        tr(
                            language,
                            "Für heute einplanen (Tausch / Bonus)",
                            "დღეისთვის დაგეგმვა (გაცვლა / ბონუსი)",
                            "安排到今天（调换 / 奖励）",
                            "Schedule for today (Swap / Bonus)",
                            "Planifier pour aujourd'hui (Échange / Bonus)"
                        )
                    } else {
                        tr(
                            language,
                            "Ausnahme planen (Tausch / Bonus)",
                            "გამონაკლისის დაგეგმვა",
                            "安排例外（调换 / 奖励）",
                            "Schedule Exception (Swap / Bonus)",
                            "Planifier une exception (Échange / Bonus)"
                        )
                    }
                    Text(
                        text = btnText,
                        color = if (eink) textPrimary else accentColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }

    // The sheet is composed after the Card, not inside it. It starts on the remembered today
    // string and is locked to this habit. It still receives all habits and logs, along with the
    // same add callbacks.
    if (showExceptionSheet) {
        ScheduleExceptionSheet(
            language = language,
            accentColor = accentColor,
            allHabits = allHabits,
            allLogs = logs,
            initialDate = todayStr,
            fixedHabit = habit,
            onAddSwap = onAddSwap,
            onAddBonus = onAddBonus,
            onRemoveException = { id, date -> date?.let { onRemoveException(id, it) } },
            onDismiss = {
                showExceptionSheet = false
            }
        )
    }
}
