/*
 * Renders the calculation-rhythm card of the habit creation form and builds the live preview
 * sentence shown under its selector. HabitPeriodicConfigSection holds no state of its own. It
 * reads periodicMode, isAggregateSum and the error flag from the caller, and it reports choices
 * through onPeriodicModeChange, onIsAggregateSumChange and onShowInfoDialog, so the caller must
 * pass the new values back before the card changes. Once a mode is chosen,
 * computePeriodicLivePreview turns the period type, the mode and the start date into text about
 * the first and later periods, using formatDate and formatDayOfWeek for the dates. The mode
 * travels as the strings CALENDAR and ROLLING, and the period type is compared against WEEK, MONTH
 * and YEAR.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.tr
import com.example.data.EffectiveDateHelper
import com.example.ui.components.AppSegmentedButton
import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard
import com.example.ui.theme.FailedRed
import com.example.ui.theme.ProgressTrack
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import com.example.ui.theme.LocalEInkMode
import com.lanvavex.habits.R

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

/**
 * Draws the card. The error styling appears only while hasPeriodicModeError is true and
 * periodicMode is still null, so choosing either mode clears it even if the caller leaves the flag
 * set. startDateMillis defaults to the current time, read on each call that omits it, so the
 * preview then describes a habit starting today.
 */
@Composable
fun HabitPeriodicConfigSection(
    language: String,
    periodType: String,
    periodicMode: String?,
    onPeriodicModeChange: (String) -> Unit,
    hasPeriodicModeError: Boolean = false,
    startDateMillis: Long = System.currentTimeMillis(),
    isNumeric: Boolean = false,
    isAggregateSum: Boolean = false,
    onIsAggregateSumChange: (Boolean) -> Unit = {},
    activeColor: Color,
    onShowInfoDialog: (String, String) -> Unit = { _, _ -> }
) {
    // In e-ink mode one fixed dark color replaces the caller's activeColor for the selector, the
    // preview border, the icon and the switch track, so the habit's own color is not used there.
    val isEInk = LocalEInkMode.current
    val activeAccent = if (isEInk) Color(0xFF111115) else activeColor

    // The error check comes first, so a missing mode shows a red border even in e-ink mode.
    val borderColor = when {
        hasPeriodicModeError && periodicMode == null -> FailedRed
        isEInk -> Color(0xFF111115)
        else -> AppBorder
    }
    // The border is 1.5dp both in the error state and in e-ink mode, and 1dp otherwise.
    val borderWidth = if ((hasPeriodicModeError && periodicMode == null) || isEInk) 1.5.dp else 1.dp

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppCard, RoundedCornerShape(16.dp))
            .border(borderWidth, borderColor, RoundedCornerShape(16.dp))
            .padding(14.dp)
            .testTag("periodic_rhythm_card"),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The header row keeps the label at the start and the info button at the end.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label turns red under the same condition as the border.
            Text(
                text = tr(language, "Berechnungs-Rhythmus:", "გამოთვლის რიტმი:", "计算节奏模式：", "Calculation Rhythm:", "Rythme de calcul :"),
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Bold,
                color = if (hasPeriodicModeError && periodicMode == null) FailedRed else TextPrimary
            )

            // The button shows no dialog itself. It hands a title and a body, each built by tr
            // from five strings, to onShowInfoDialog, and the default for that callback does
            // nothing.
            IconButton(
                onClick = {
                    onShowInfoDialog(
                        tr(language, "Berechnungs-Rhythmus: Fester Kalender vs. Gleitend", "გამოთვლის რიტმი: კალენდარი vs მოძრავი", "计算节奏：固定日历 vs 滑动周期", "Calculation Rhythm: Fixed Calendar vs. Rolling", "Rythme de calcul : Calendaire vs Glissant"),
                        tr(language,
                            "• Fester Kalender: Das Ziel richtet sich nach dem starren Kalender (Mo.–So. bei Wochen, 1.–Letzter bei Monaten). Perfekt für organisatorische Routinen wie Putzen oder Finanzen. Reset erfolgt pünktlich zum Wochen-/Monatsbeginn.\n\n• Gleitend (Rolling): Betrachtet kontinuierlich die zurückliegenden 7 bzw. 30 Tage ab heute. Ideal für Sport, Fitness und Regeneration – verhindert künstliche Einbrüche am Montag nach Workouts am Wochenende.",
                            "• ფიქსირებული კალენდარი: მიზანი მიბმულია კალენდარულ კვირასა (ორშ–კვი) ან თვეზე (1–ბოლო დღე). განახლება ხდება ყოველ ორშაბათს ან თვის 1-ში.\n\n• მოძრავი: მუდმივად ითვლის ბოლო 7 ან 30 დღეს დღეიდან. იდეალურია სპორტისა და აღდგენისთვის.",
                            "• 固定日历：严格按照日历周（周一至周日）或日历月（1号至月末）结算。适合家务打扫或财务对账等周期性事务，每逢周一或月初准时重置。\n\n• 滑动周期（Rolling）：始终动态统计以今日为基准的前 7 天或 30 天。特别适合健身运动、身体恢复或节制习惯，避免周末锻炼后周一因重置带来的挫败感。",
                            "• Fixed Calendar: Progress is tied to fixed calendar intervals (Mon–Sun for weeks, 1st to last day for months). Ideal for routine organizational habits like cleaning or finances.\n\n• Rolling Window: Continuously evaluates the trailing 7 or 30 days from today. Ideal for workouts, fitness, and recovery – prevents sudden Monday resets after weekend activities.",
                            "• Calendaire fixe : Le suivi suit des périodes fixes (lun–dim pour la semaine, 1er–dernier jour du mois). Idéal pour l'organisation ou les finances.\n\n• Fenêtre glissante : Évalue en continu les 7 ou 30 derniers jours à partir d'aujourd'hui. Idéal pour le sport et la récupération sans remise à zéro brutale le lundi.")
                    )
                },
                modifier = Modifier.size(24.dp)
            ) {
                // The icon is drawn at 16dp inside the 24dp button, and its content description is
                // also built by tr.
                Icon(
                    Icons.Default.Info,
                    contentDescription = tr(language, "Info", "ინფო", "说明", "Info", "Info"),
                    tint = TextSecondary.copy(alpha = 0.7f),
                    modifier = Modifier.size(16.dp)
                )
            }
        }

        // Toggle Fixed Calendar vs Rolling window
        val options = listOf(
            tr(language, "Fester Kalender", "ფიქსირებული კალენდარი", "固定日历", "Fixed Calendar", "Calendaire fixe"),
            tr(language, "Gleitend", "მოძრავი", "滑动周期", "Rolling", "Glissant")
        )
        // Maps the mode string to a segment index. Null or any other string gives -1, which
        // matches neither of the two segments.
        val selectedIndex = when (periodicMode) {
            "CALENDAR" -> 0
            "ROLLING" -> 1
            else -> -1
        }

        // Index 0 reports CALENDAR and any other index reports ROLLING, which fits the two-entry
        // options list. The new selection only shows once the caller passes it back as
        // periodicMode.
        AppSegmentedButton(
            options = options,
            selectedIndex = selectedIndex,
            onOptionSelected = { idx ->
                onPeriodicModeChange(if (idx == 0) "CALENDAR" else "ROLLING")
            },
            activeColor = activeAccent,
            testTag = "periodic_mode"
        )

        // The inline hint under the selector appears under the same condition as the red border
        // and label.
        if (hasPeriodicModeError && periodicMode == null) {
            Text(
                text = tr(language, "Bitte wähle einen Berechnungs-Rhythmus aus", "გთხოვთ აირჩიოთ რიტმის რეჟიმი", "请选择一个计算节奏模式", "Please select a calculation rhythm", "Veuillez sélectionner un rythme de calcul"),
                color = FailedRed,
                style = MaterialTheme.typography.bodySmall,
                fontWeight = FontWeight.Medium
            )
        }

        // Live Preview Recommendation Box
        if (periodicMode != null) {
            // This runs on every recomposition while a mode is set. It reads the current date each
            // time, so the text can change as days pass.
            val recommendationText = computePeriodicLivePreview(language, periodType, periodicMode, startDateMillis)

            // In e-ink mode the box uses the plain card color with a fully opaque accent border.
            // Otherwise it uses a tinted track color with a faint accent border.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                color = if (isEInk) AppCard else ProgressTrack.copy(alpha = 0.55f),
                border = BorderStroke(1.dp, activeAccent.copy(alpha = if (isEInk) 1f else 0.25f))
            ) {
                Row(
                    modifier = Modifier.padding(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The icon is decorative, so it has no content description. The 2dp top
                    // padding lines it up with the first line of text.
                    Icon(
                        painter = painterResource(R.drawable.ic_calendar),
                        contentDescription = null,
                        tint = activeAccent,
                        modifier = Modifier
                            .size(16.dp)
                            .padding(top = 2.dp)
                    )
                    Text(
                        text = recommendationText,
                        color = TextPrimary.copy(alpha = 0.9f),
                        style = MaterialTheme.typography.bodySmall,
                        lineHeight = 16.sp
                    )
                }
            }
        }

        // Aggregate Sum Toggle only for numeric goals
        if (isNumeric) {
            // The divider separates the aggregate option from the rhythm part and exists only for
            // numeric goals.
            HorizontalDivider(color = (if (isEInk) Color(0xFF111115) else AppBorder).copy(alpha = if (isEInk) 0.3f else 0.5f))

            // Tapping anywhere on the row passes the negated current value, so tapping the label
            // works the same as tapping the switch.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onIsAggregateSumChange(!isAggregateSum) },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = tr(language, "Gesamtsumme als Ziel", "ჯამური მნიშვნელობა", "累计总量目标", "Aggregate sum target", "Objectif en somme cumulée"),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                    color = TextPrimary
                )
                // The switch passes its own new checked value to the same callback that the row
                // uses.
                Switch(
                    checked = isAggregateSum,
                    onCheckedChange = onIsAggregateSumChange,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color.White,
                        checkedTrackColor = activeAccent,
                        uncheckedThumbColor = TextSecondary,
                        uncheckedTrackColor = ProgressTrack
                    )
                )
            }
        }
    }
}

/**
 * The when covers every DayOfWeek, so it needs no else branch. Each case returns a short weekday
 * label built by tr.
 */
private fun formatDayOfWeek(language: String, day: DayOfWeek): String = when (day) {
    DayOfWeek.MONDAY -> tr(language, "Mo.", "ორშ", "周一", "Mon", "Lun")
    DayOfWeek.TUESDAY -> tr(language, "Di.", "სამ", "周二", "Tue", "Mar")
    DayOfWeek.WEDNESDAY -> tr(language, "Mi.", "ოთხ", "周三", "Wed", "Mer")
    DayOfWeek.THURSDAY -> tr(language, "Do.", "ხუთ", "周四", "Thu", "Jeu")
    DayOfWeek.FRIDAY -> tr(language, "Fr.", "პარ", "周五", "Fri", "Ven")
    DayOfWeek.SATURDAY -> tr(language, "Sa.", "შაბ", "周六", "Sat", "Sam")
    DayOfWeek.SUNDAY -> tr(language, "So.", "კვი", "周日", "Sun", "Dim")
}

/**
 * Formats a date as a zero-padded day and month, each followed by a dot, with no year. For
 * example, day 5 of month 3 gives "05.03.".
 */
private fun formatDate(date: LocalDate): String {
    return "${date.dayOfMonth.toString().padStart(2, '0')}.${date.monthValue.toString().padStart(2, '0')}."
}

/**
 * startDate comes from startDateMillis in the system time zone, and the result of
 * EffectiveDateHelper.today() serves as today. A start after today takes the future branches, and
 * any other start takes the present branches. CALENDAR is split by periodType into WEEK, MONTH and
 * everything else, which gets the calendar-year text.
 */
private fun computePeriodicLivePreview(
    language: String,
    periodType: String,
    periodicMode: String,
    startDateMillis: Long
): String {
    // Every "today" comparison below uses this value rather than reading the system clock
    // directly.
    val effectiveToday = EffectiveDateHelper.today()
    val startDate = try {
        // The floor stops very small or negative values from giving a start before that bound. A
        // value too large for Instant still throws and is caught below.
        val safeMillis = startDateMillis.coerceAtLeast(946684800000L) // 2000-01-01
        Instant.ofEpochMilli(safeMillis).atZone(ZoneId.systemDefault()).toLocalDate()
    } catch (e: Exception) {
        // Any failure in the conversion falls back to today, so the preview then reads as if the
        // habit starts now.
        effectiveToday
    }

    // Only a strictly later date counts as future. A start of today takes the present branches.
    val isFuture = startDate.isAfter(effectiveToday)

    // Any mode other than CALENDAR, including an unexpected string, reaches the rolling branch.
    return if (periodicMode == "CALENDAR") {
        val unit = periodType

        if (unit == "WEEK") {
            // A Monday start begins a full week, so no shortened first period is described.
            val isStartMonday = startDate.dayOfWeek == DayOfWeek.MONDAY
            if (isFuture) {
                if (isStartMonday) {
                    tr(language,
                        "Startet am Mo., ${formatDate(startDate)} – reguläre Zählung immer von Montag bis Sonntag.",
                        "იწყება ორშ., ${formatDate(startDate)} – ყოველთვის ორშაბათიდან კვირამდე.",
                        "从周一 ${formatDate(startDate)} 开始 – 固定按周一至周日周期计算。",
                        "Starts on Mon, ${formatDate(startDate)} – regular tracking from Monday to Sunday.",
                        "Démarre le lun. ${formatDate(startDate)} – suivi régulier du lundi au dimanche."
                    )
                } else {
                    // nextOrSame stops at the first Sunday on or after the start, so the first
                    // period never leaves the start's week.
                    val endOfWeek = startDate.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))
                    // DAYS.between excludes the end day, and the +1 makes the count include both
                    // ends. For example, a Wednesday start gives 4 from between and is shown as 5
                    // days.
                    val daysCount = ChronoUnit.DAYS.between(startDate, endOfWeek) + 1
                    val startDayStr = formatDayOfWeek(language, startDate.dayOfWeek)
                    val startDateStr = formatDate(startDate)
                    tr(language,
                        "Startet am $startDayStr, $startDateStr – erste Periode läuft bis So., ${formatDate(endOfWeek)} ($daysCount Tage). Danach regulär immer Mo.–So.",
                        "იწყება ${formatDate(startDate)}-ში – პირველი პერიოდი: ${formatDate(endOfWeek)}-მდე ($daysCount დღე). შემდეგ ყოველთვის ორშ–კვირა.",
                        "从 ${formatDate(startDate)} 开始 – 首期至周日 ${formatDate(endOfWeek)}（共 $daysCount 天），之后固定按周一至周日计算。",
                        "Starts on ${formatDayOfWeek(language, startDate.dayOfWeek)}, ${formatDate(startDate)} – first period runs until Sun, ${formatDate(endOfWeek)} ($daysCount days). Then regular Mon–Sun.",
                        "Démarre le ${formatDayOfWeek(language, startDate.dayOfWeek)} ${formatDate(startDate)} – première période jusqu'au dim. ${formatDate(endOfWeek)} ($daysCount j). Puis du lundi au dimanche."
                    )
                }
            } else {
                // This is the Monday of the week containing today. A start on or before it means
                // the shortened first week is over.
                val startOfCurrentWeek = effectiveToday.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                // This is true only when the start falls after this week's Monday and no later
                // than today, so the shortened first week is still running.
                if (startDate.isAfter(startOfCurrentWeek) && !isStartMonday) {
                    // The end is taken from today, which lies in the same week as the start here,
                    // so it is the Sunday that closes the first period. For example, a Friday
                    // start seen on Saturday gives 2 + 1 = 3 days.
                    val endOfWeek = effectiveToday.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))
                    val daysCount = ChronoUnit.DAYS.between(startDate, endOfWeek) + 1
                    val startDayStr = formatDayOfWeek(language, startDate.dayOfWeek)
                    val startDateStr = formatDate(startDate)
                    tr(language,
                        "Aktuelle Start-Periode: $startDayStr, $startDateStr bis So., ${formatDate(endOfWeek)} ($daysCount Tage). Danach regulär immer Mo.–So.",
                        "მიმდინარე საწყისი პერიოდი: ${formatDate(startDate)}-დან ${formatDate(endOfWeek)}-მდე ($daysCount დღე). შემდეგ ორშ–კვირა.",
                        "当前起始周期：${formatDate(startDate)} 至周日 ${formatDate(endOfWeek)}（共 $daysCount 天），之后固定按周一至周日计算。",
                        "Current initial period: ${formatDayOfWeek(language, startDate.dayOfWeek)}, ${formatDate(startDate)} until Sun, ${formatDate(endOfWeek)} ($daysCount days). Then regular Mon–Sun.",
                        "Période initiale en cours : ${formatDayOfWeek(language, startDate.dayOfWeek)} ${formatDate(startDate)} au dim. ${formatDate(endOfWeek)} ($daysCount j). Puis du lundi au dimanche."
                    )
                } else {
                    // Starts in earlier weeks, or on this week's Monday, get the plain weekly
                    // text.
                    tr(language,
                        "Reguläre Periode: Zählt immer von Montag bis Sonntag (Reset jeden Montag auf 0).",
                        "რეგულარული პერიოდი: ორშაბათიდან კვირამდე (განახლება ყოველ ორშაბათს).",
                        "固定周期：每周一至周日（每周一重置为 0）。",
                        "Regular period: Always counts from Monday to Sunday (resets to 0 every Monday).",
                        "Période régulière : compte toujours du lundi au dimanche (remise à zéro chaque lundi)."
                    )
                }
            }
        } else if (unit == "MONTH") {
            // A start on day 1 begins a full month, so no shortened first period is described.
            val isStartFirstOfMonth = startDate.dayOfMonth == 1
            if (isFuture) {
                if (isStartFirstOfMonth) {
                    tr(language,
                        "Startet am ${formatDate(startDate)} – reguläre Zählung immer vom 1. bis zum Monatsletzten.",
                        "იწყება ${formatDate(startDate)}-ში – ყოველთვის 1-დან თვის ბოლომდე.",
                        "从 ${formatDate(startDate)} 开始 – 固定按每月 1 号至月末计算。",
                        "Starts on ${formatDate(startDate)} – regular tracking from 1st to last day of month.",
                        "Démarre le ${formatDate(startDate)} – suivi régulier du 1er au dernier jour du mois."
                    )
                } else {
                    // lastDayOfMonth follows the real month length. For example, a start on day 20
                    // of a 30-day month gives 10 from between, plus 1, for 11 days.
                    val endOfMonth = startDate.with(TemporalAdjusters.lastDayOfMonth())
                    val daysCount = ChronoUnit.DAYS.between(startDate, endOfMonth) + 1
                    val startDateStr = formatDate(startDate)
                    tr(language,
                        "Startet am $startDateStr – erste Periode läuft bis zum ${formatDate(endOfMonth)} ($daysCount Tage). Danach regulär immer vom 1. bis zum Monatsletzten.",
                        "იწყება ${formatDate(startDate)}-ში – პირველი პერიოდი: ${formatDate(endOfMonth)}-მდე ($daysCount დღე). შემდეგ ყოველთვის 1-დან ბოლომდე.",
                        "从 ${formatDate(startDate)} 开始 – 首期至月末 ${formatDate(endOfMonth)}（共 $daysCount 天），之后固定按每月 1 号至月末计算。",
                        "Starts on ${formatDate(startDate)} – first period runs until ${formatDate(endOfMonth)} ($daysCount days). Then regular 1st to last day of month.",
                        "Démarre le ${formatDate(startDate)} – première période jusqu'au ${formatDate(endOfMonth)} ($daysCount j). Puis du 1er au dernier jour du mois."
                    )
                }
            } else {
                // This is the first day of today's month. A start on or before it means the
                // shortened first month has ended.
                val startOfCurrentMonth = effectiveToday.withDayOfMonth(1)
                // This is true only for a start from the 2nd of the current month up to today.
                if (startDate.isAfter(startOfCurrentMonth) && !isStartFirstOfMonth) {
                    // The end comes from today's month, which here is also the start's month. For
                    // example, a start on the 10th of a 31-day month gives 31 - 10 + 1 = 22 days.
                    val endOfMonth = effectiveToday.with(TemporalAdjusters.lastDayOfMonth())
                    val daysCount = ChronoUnit.DAYS.between(startDate, endOfMonth) + 1
                    val startDateStr = formatDate(startDate)
                    tr(language,
                        "Aktuelle Start-Periode: $startDateStr bis ${formatDate(endOfMonth)} ($daysCount Tage). Danach regulär immer vom 1. bis zum Monatsletzten.",
                        "მიმდინარე საწყისი პერიოდი: ${formatDate(startDate)}-დან ${formatDate(endOfMonth)}-მდე ($daysCount დღე). შემდეგ 1-დან ბოლომდე.",
                        "当前起始周期：${formatDate(startDate)} 至月末 ${formatDate(endOfMonth)}（共 $daysCount 天），之后固定按每月 1 号至月末计算。",
                        "Current initial period: ${formatDate(startDate)} until ${formatDate(endOfMonth)} ($daysCount days). Then regular 1st to last day of month.",
                        "Période initiale en cours : du ${formatDate(startDate)} au ${formatDate(endOfMonth)} ($daysCount j). Puis du 1er au dernier jour du mois."
                    )
                } else {
                    // Starts in earlier months, or on the 1st of this month, get the plain monthly
                    // text.
                    tr(language,
                        "Reguläre Periode: Zählt immer vom 1. bis zum Monatsletzten (Reset am 1. des Monats).",
                        "რეგულარული პერიოდი: 1-დან თვის ბოლომდე (განახლება თვის 1-ში).",
                        "固定周期：每月 1 号至月末（每月 1 号重置为 0）。",
                        "Regular period: Always counts from 1st to last day of month (resets on 1st of month).",
                        "Période régulière : compte du 1er au dernier jour du mois (remise à zéro le 1er)."
                    )
                }
            }
        } else {
            // This text is reached for YEAR and for any unrecognized periodType, and the start
            // date does not affect it.
            tr(language,
                "Reguläre Periode: Zählt immer vom 1. Januar bis zum 31. Dezember (Kalenderjahr).",
                "რეგულარული პერიოდი: 1 იანვრიდან 31 დეკემბრამდე (კალენდარული წელი).",
                "固定周期：每年 1 月 1 日至 12 月 31 日（日历年）。",
                "Regular period: Always counts from January 1st to December 31st (calendar year).",
                "Période régulière : compte du 1er janvier au 31 décembre (année calendaire)."
            )
        }
    } else {
        // Rolling Window
        val periodLength = when (periodType) {
            "WEEK" -> 7
            "MONTH" -> 30
            "YEAR" -> 365
            else -> 7
        }

        // Window lengths are fixed day counts: WEEK is 7, MONTH is 30 whatever the real month
        // length, YEAR is 365, and any other type falls back to 7. A future start names the date
        // the window begins, while a current or past start describes the window as counted back
        // from today.
        if (isFuture) {
            tr(language,
                "Startet am ${formatDate(startDate)} – berücksichtigt ab diesem Tag jeweils die zurückliegenden $periodLength Tage.",
                "იწყება ${formatDate(startDate)}-ში – ითვლის ბოლო $periodLength დღეს.",
                "从 ${formatDate(startDate)} 开始 – 自该日起始终回溯计算最近 $periodLength 天。",
                "Starts on ${formatDate(startDate)} – counts the trailing $periodLength days starting from that date.",
                "Démarre le ${formatDate(startDate)} – prend en compte les $periodLength derniers jours à partir de cette date."
            )
        } else {
            tr(language,
                "Gleitendes Zeitfenster: Berücksichtigt ab heute jeweils die zurückliegenden $periodLength Tage (frühestens ab Startdatum).",
                "მოძრავი ფანჯარა: ითვლის ბოლო $periodLength დღეს დღეიდან (დაწყების თარიღიდან).",
                "滑动窗口：自今日起始终回溯计算最近 $periodLength 天（最早不早于起始日期）。",
                "Rolling window: Always considers the trailing $periodLength days from today (no earlier than start date).",
                "Fenêtre glissante : prend en compte les $periodLength derniers jours depuis aujourd'hui (pas avant la date de début)."
            )
        }
    }
}
