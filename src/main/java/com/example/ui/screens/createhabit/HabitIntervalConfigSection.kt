/*
 * Renders a stateless form section for choosing how often a habit repeats: a slider for the
 * interval in days, a badge echoing the current value, and a choice between a flexible and a fixed
 * rhythm. Every value arrives as a parameter and every change leaves through a callback, so the
 * caller owns intervalDays and isFlexibleInterval and must pass updated values back before the
 * slider or segments move. The rhythm choice has three states, with null meaning nothing is picked
 * yet. When the caller raises hasIntervalRhythmError while it is still null, the rhythm card's
 * border, heading and an extra message turn red. LocalEInkMode swaps tinted fills for a fixed dark
 * outline color, and isNegative changes the heading text and the accent.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.tr
import com.example.ui.components.AppSegmentedButton
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.failedRed
import com.example.ui.theme.habitOrange
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Each tr call below receives its translations in the same order, with language choosing among
 * them. activeColor drives the segmented button in every mode, but the slider only for positive
 * habits outside e-ink mode.
 */
@Composable
fun HabitIntervalConfigSection(
    language: String,
    intervalDays: Int,
    onIntervalDaysChange: (Int) -> Unit,
    isFlexibleInterval: Boolean?,
    onIsFlexibleIntervalChange: (Boolean) -> Unit,
    hasIntervalRhythmError: Boolean = false,
    activeColor: Color,
    isNegative: Boolean,
    onShowInfoDialog: (String, String) -> Unit = { _, _ -> }
) {
    // Read once per composition and reused for every color and border decision below, so all parts
    // of the section switch modes together.
    val eInkMode = LocalEInkMode.current
    // Negative habits use the orange accent for the interval slider and badge
    val sliderAccent = if (eInkMode) Color(0xFF111115) else if (isNegative) habitOrange else activeColor
    // The unfilled part of the slider track, kept separate from sliderAccent so the filled part
    // stays distinguishable in both modes.
    val trackInactive = if (eInkMode) Color(0xFFD4D4D8) else progressTrack

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = if (eInkMode) appCard else progressTrack.copy(alpha = 0.55f),
            border = BorderStroke(if (eInkMode) 1.2.dp else 1.dp, if (eInkMode) Color(0xFF111115) else appBorder)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) lets the heading take the leftover width so the badge on the
                    // right keeps its natural size.
                    Text(
                        text = if (isNegative) {
                            tr(
                                language,
                                "Mindestpause zwischen Vorfällen",
                                "მინიმალური ინტერვალი",
                                "两次之间最少间隔",
                                "Minimum break between",
                                "Pause minimale entre"
                            )
                        } else {
                            tr(
                                language,
                                "Wiederholungs-Intervall",
                                "განმეორების ინტერვალი",
                                "重复间隔天数",
                                "Repeat interval",
                                "Intervalle de répétition"
                            )
                        },
                        modifier = Modifier.weight(1f),
                        color = textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // The badge fill is a faint tint of the accent (0.1 alpha in e-ink, 0.14
                    // otherwise). The border is fully opaque in e-ink mode and 0.35 alpha
                    // otherwise.
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = sliderAccent.copy(alpha = if (eInkMode) 0.1f else 0.14f),
                        border = BorderStroke(1.dp, sliderAccent.copy(alpha = if (!eInkMode) 0.35f else 1f))
                    ) {
                        // Shows the value the caller passed in, not the slider's raw position, so
                        // for intervalDays = 7 the English text reads "Every 7 d".
                        Text(
                            text = tr(
                                language,
                                "Alle $intervalDays T.",
                                "ყოველ $intervalDays დღ.",
                                "每 $intervalDays 天",
                                "Every $intervalDays d",
                                "Tous les $intervalDays j"
                            ),
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                            color = sliderAccent,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                }
                // With valueRange 2..30, steps = 27 adds 27 stops between the two ends, giving 29
                // positions, one for each whole day from 2 to 30 (30 - 2 + 1 = 29). toInt
                // truncates the float, and coerceIn keeps the reported value inside 2..30 even if
                // the float lands slightly outside.
                Slider(
                    value = intervalDays.toFloat(),
                    onValueChange = { onIntervalDaysChange(it.toInt().coerceIn(2, 30)) },
                    modifier = Modifier.fillMaxWidth(),
                    valueRange = 2f..30f,
                    steps = 27,
                    colors = SliderDefaults.colors(
                        thumbColor = sliderAccent,
                        activeTrackColor = sliderAccent,
                        inactiveTrackColor = trackInactive
                    )
                )
            }
        }

        // Flexible vs. fixed rhythm behavior
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(appCard, RoundedCornerShape(16.dp))
                .border(
                    width = if (hasIntervalRhythmError && isFlexibleInterval == null || eInkMode) 1.5.dp else 1.dp,
                    color = if (hasIntervalRhythmError && isFlexibleInterval == null) failedRed else (if (eInkMode) Color(0xFF111115) else appBorder),
                    shape = RoundedCornerShape(16.dp)
                )
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Uses the same error condition as the card border, so the heading and border
                // always turn red together.
                Text(
                    text = tr(
                        language,
                        "Rhythmus-Verhalten:",
                        "რიტმის რეჟიმი:",
                        "节奏模式：",
                        "Rhythm Behavior:",
                        "Comportement du rythme :"
                    ),
                    color = if (hasIntervalRhythmError && isFlexibleInterval == null) failedRed else textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelMedium
                )

                // The title and body strings are handed to the caller rather than shown here. With
                // the default no-op callback, tapping the button does nothing visible.
                IconButton(
                    onClick = {
                        onShowInfoDialog(
                            tr(
                                language,
                                "Rhythmus-Verhalten: Flexibel vs. Starr",
                                "რიტმის რეჟიმი: მოქნილი vs ფიქსირებული",
                                "节奏模式：灵活 vs 固定交替",
                                "Rhythm Behavior: Flexible vs. Alternate",
                                "Comportement du rythme : Flexible vs Fixe"
                            ),
                            tr(
                                language,
                                "• Flexibel: Der Countdown startet jedes Mal neu ab dem Tag deiner letzten Absolvierung. (Ideal für Habits wie 'Pflanzen gießen' oder 'Autowäsche' – wenn du es 2 Tage später machst, verschiebt sich die nächste Fälligkeit automatisch weiter).\n\n• Starr (Alternate): Der Rhythmus bleibt strikt im festen Kalender-Takt verankert (z. B. alle 3 Tage ab Startdatum), unabhängig davon, wann du das Habit tatsächlich absolvierst.",
                                "• მოქნილი: ათვლა იწყება ყოველი ბოლო შესრულების დღიდან.\n\n• ფიქსირებული: გრაფიკი მიბმულია საწყის თარიღზე (მაგ. ყოველ მე-3 დღეს).",
                                "• 灵活：倒计时在您每次实际完成该习惯后自动重置。（适合如‘给植物浇水’或‘洗车’——即使延迟2天完成，下一次的到期日也会随之自动顺延）。\n\n• 固定交替：从起始日期开始严格按固定时间轴推算（例如每3天一次），无论您实际何时标记完成，下一个固定节点都不变。",
                                "• Flexible: The interval countdown resets each time from the day of your last completion. (Ideal for habits like 'Water plants' or 'Car wash' – if completed 2 days late, the next due date automatically shifts forward).\n\n• Alternate (Fixed): The schedule stays strictly anchored to fixed calendar intervals (e.g. every 3rd day from start date), regardless of when you complete it.",
                                "• Flexible : le compte à rebours repart à zéro après chaque validation (idéal pour arroser les plantes ou laver la voiture).\n\n• Fixe (Alterné) : le rythme reste strictement calé sur le calendrier à partir de la date de début."
                            )
                        )
                    },
                    modifier = Modifier.size(24.dp)
                ) {
                    // The 16dp icon sits inside a 24dp button, keeping the row compact next to the
                    // heading.
                    Icon(
                        imageVector = Icons.Default.Info,
                        contentDescription = tr(language, "Info", "ინფო", "说明", "Info", "Info"),
                        modifier = Modifier.size(16.dp),
                        tint = textSecondary.copy(alpha = 0.7f)
                    )
                }
            }
            // The first option maps to true (flexible) and the second to false (fixed), matching
            // the order of the options list.
            AppSegmentedButton(
                options = listOf(
                    tr(language, "Flexibel", "მოქნილი", "灵活", "Flexible", "Flexible"),
                    tr(language, "Starr", "ფიქსირებული", "固定交替", "Alternate", "Fixe")
                ),
                selectedIndex = if (isFlexibleInterval == true) 0 else if (isFlexibleInterval == false) 1 else -1,
                onOptionSelected = { index -> onIsFlexibleIntervalChange(index == 0) },
                activeColor = if (eInkMode) Color(0xFF111115) else activeColor,
                testTag = "interval_mode"
            )

            // The message needs both conditions at once. Picking either option makes
            // isFlexibleInterval non-null and hides it, even if the caller has not yet cleared
            // hasIntervalRhythmError.
            if (hasIntervalRhythmError && isFlexibleInterval == null) {
                Text(
                    text = tr(
                        language,
                        "Bitte wähle ein Rhythmus-Verhalten aus",
                        "გთხოვთ აირჩიოთ რიტმის რეჟიმი",
                        "请选择节奏模式",
                        "Please select a rhythm behavior",
                        "Veuillez choisir un comportement"
                    ),
                    color = failedRed,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
