/*
 * Provides two sections of the habit-creation form: a mindset section with free-text fields for
 * the motivation and the minimal fallback rule, and a stacking section that links the new habit to
 * an existing anchor habit chosen from a dialog. Both are stateless for their data: every value
 * comes in as a parameter, and every edit goes back out through a callback, so the caller owns the
 * habit draft. The only local state is whether the anchor-picker dialog is open. Both sections
 * swap the caller's accent color for one fixed color when LocalEInkMode is on.
 */
package com.example.ui.screens.createhabit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.tr
import com.example.ui.components.InfoIconButton
import com.example.ui.components.AppTextField
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBorder
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Renders a label, an info button and a text field for the motivation, then the same trio for the
 * minimal rule. Every label is passed to tr as five translations together with `language`. The
 * hint and the keyboard of the rule field depend on `isNumeric` and `unit`.
 */
@Composable
fun HabitMindsetSectionBody(
    language: String,
    activeColor: Color,
    isNumeric: Boolean,
    unit: String,
    motivationWhy: String,
    onMotivationWhyChange: (String) -> Unit,
    minimalViableRule: String,
    onMinimalViableRuleChange: (String) -> Unit,
    onShowInfoDialog: (String, String) -> Unit
) {
    val isEInk = LocalEInkMode.current
    // In e-ink mode the caller's `activeColor` is ignored, and both text fields get the same fixed
    // accent instead.
    val finalActiveColor = if (isEInk) Color(0xFF111115) else activeColor

    // The two label rows and two fields sit 12.dp apart, in the order motivation label, motivation
    // field, rule label, rule field.
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // [1] "Your warum" (Why)
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(
                tr(
                    language,
                    "Dein „Warum“ (Motivation)",
                    "შენი „რატომ“",
                    "你的动机",
                    "Your 'Why' (Motivation)",
                    "Votre motivation"
                ),
                style = MaterialTheme.typography.labelMedium,
                color = textSecondary,
                fontWeight = FontWeight.SemiBold
            )
            // The parent's (String, String) dialog callback is handed on unchanged with this title
            // and description, so the parent decides how the info dialog is shown.
            InfoIconButton(
                title = tr(language, "Dein „Warum“", "შენი „რატომ“", "你的“为什么”", "Your 'Why'", "Votre motivation"),
                description = tr(
                    language,
                    "Dein persönlicher Grund wird dir in der App und bei Motivations-Erinnerungen angezeigt, um dir durch schwächere Tage zu helfen.",
                    "თქვენი პირადი მოტივაცია გეხმარებათ რთულ დღეებში.",
                    "记录你的深层原因，应用会在需要时为你提供动力提醒。",
                    "Your personal reason helps keep you grounded on tough days and powers motivational reminders.",
                    "Votre raison personnelle vous aide à rester motivé dans les moments difficiles."
                ),
                onInfoClick = onShowInfoDialog
            )
        }

        // Multi-line but capped at 3 visible lines. Each keystroke goes straight to
        // `onMotivationWhyChange`; nothing is trimmed or checked here.
        AppTextField(
            value = motivationWhy,
            onValueChange = onMotivationWhyChange,
            placeholder = tr(
                language,
                "z. B. Ich möchte mich fitter und wacher fühlen...",
                "მაგ. მინდა მეტი ენერგია მქონდეს...",
                "例如：我想感觉更充沛有活力...",
                "e.g. I want more energy and focus...",
                "ex. Je veux me sentir plus en forme..."
            ),
            singleLine = false,
            maxLines = 3,
            accentColor = finalActiveColor
        )

        // [2] "Emergency Rule" (Minimal Viable Version)
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(
                tr(
                    language,
                    "Notfall-Regel (Minimalversion)",
                    "მინიმალური ვერსია",
                    "最小可行版本",
                    "Minimal Viable Rule",
                    "Règle minimale"
                ),
                style = MaterialTheme.typography.labelMedium,
                color = textSecondary,
                fontWeight = FontWeight.SemiBold
            )
            // The info button's title, "Minimal Viable Version", differs in wording from the label
            // text above it in several languages.
            InfoIconButton(
                title = tr(language, "Minimal Viable Version", "მინიმალური ვერსია", "最小可行版本", "Minimal Viable Version", "Version minimale"),
                description = tr(
                    language,
                    "Die kleinste machbare Version für stressige Tage (z. B. nur 1 Seite lesen oder 1 Minute). Schützt deinen Streak ohne Überforderung.",
                    "უმცირესი ვერსია დატვირთული დღეებისთვის (მაგ. 1 გვერდი).",
                    "忙碌日子的极简底线版本（如只读 1 页或 1 分钟），帮你稳住连续记录。",
                    "The smallest doable version on busy days (e.g. just 1 page or 1 minute) so you keep your momentum alive.",
                    "La plus petite version possible les jours chargés (ex. 1 page ou 1 minute)."
                ),
                onInfoClick = onShowInfoDialog
            )
        }

        // For numeric habits the hint is a quantity built from the unit; otherwise it is a
        // translated text example.
        val ruleHint = if (isNumeric) {
            // `isNotBlank` treats whitespace-only as empty: unit "pages" gives "1 pages", while
            // unit "" or "  " gives just "1".
            if (unit.isNotBlank()) "1 $unit" else "1"
        } else {
            tr(
                language,
                "z. B. Nur 1 Seite lesen / 2 Min.",
                "მაგ. 1 გვერდი / 2 წთ",
                "例如：只读 1 页 / 2 分钟",
                "e.g. Just 1 page / 2 min",
                "ex. Juste 1 page / 2 min"
            )
        }

        // Single-line field. For numeric habits it asks for a decimal keyboard, which changes only
        // the keyboard shown; the typed text is still passed to `onMinimalViableRuleChange`
        // unfiltered.
        AppTextField(
            value = minimalViableRule,
            onValueChange = onMinimalViableRuleChange,
            placeholder = ruleHint,
            singleLine = true,
            keyboardOptions = if (isNumeric) KeyboardOptions(keyboardType = KeyboardType.Decimal) else KeyboardOptions.Default,
            accentColor = finalActiveColor
        )
    }
}

/**
 * Shows the anchor habit the new habit is stacked after. It has a card with a clear button,
 * present only while an anchor is selected, and a picker row that opens
 * HabitStackingSelectionDialog. The selection itself lives with the caller: this composable only
 * reports changes through `onSelectStackedHabit`, with null meaning unlinked.
 */
@Composable
fun HabitStackingSectionBody(
    language: String,
    activeColor: Color,
    selectedStackedHabit: Habit?,
    onSelectStackedHabit: (Habit?) -> Unit,
    activeHabits: List<Habit>,
    allFolders: List<HabitFolder>,
    onShowInfoDialog: (String, String) -> Unit
) {
    val isEInk = LocalEInkMode.current
    val finalActiveColor = if (isEInk) Color(0xFF111115) else activeColor
    // The border also switches to the fixed e-ink color, so the card and the picker row match the
    // accent in that mode.
    val finalBorder = if (isEInk) Color(0xFF111115) else appBorder

    // Dialog visibility is remembered per composition and is not saved. It starts false, and only
    // a click on the picker row sets it to true.
    var showStackedHabitSelectDialog by remember { mutableStateOf(false) }

    // The dialog is composed before the Column but only while the flag is true; setting the flag
    // false removes it on the next recomposition.
    if (showStackedHabitSelectDialog) {
        // Choosing a habit reports it to the caller first and then closes the dialog. Dismissing
        // only closes it and leaves the current selection unchanged. The dialog receives the
        // current selection and the e-ink-adjusted accent.
        HabitStackingSelectionDialog(
            language = language,
            activeHabits = activeHabits,
            allFolders = allFolders,
            selectedStackedHabit = selectedStackedHabit,
            accentColor = finalActiveColor,
            onSelectStackedHabit = { selected ->
                onSelectStackedHabit(selected)
                showStackedHabitSelectDialog = false
            },
            onDismiss = { showStackedHabitSelectDialog = false }
        )
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Label row for the section, with an info button that forwards the parent's callback along
        // with the habit-stacking title and description.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(
                text = tr(
                    language,
                    "Nach welcher Gewohnheit ausführen?",
                    "რომელი ჩვევის შემდეგ?",
                    "紧随哪个现有习惯？",
                    "Trigger after which habit?",
                    "Après quelle habitude ?"
                ),
                style = MaterialTheme.typography.labelMedium,
                color = textSecondary,
                fontWeight = FontWeight.SemiBold
            )
            InfoIconButton(
                title = tr(
                    language,
                    "Habit Stacking",
                    "ჩვევების დაწყობა",
                    "习惯叠加",
                    "Habit Stacking",
                    "Empilement d'habitudes"
                ),
                description = tr(
                    language,
                    "Verknüpfe diese neue Gewohnheit direkt mit einer bestehenden Routine: „Nachdem ich [Anker] erledigt habe, starte ich sofort [Neue Gewohnheit].“",
                    "დააკავშირეთ ახალი ჩვევა უკვე არსებულ რუტინასთან.",
                    "将新习惯绑定在稳定的旧习惯之后，借助自动触发轻松坚持！",
                    "Attach this habit to an existing daily anchor: 'After I finish [Anchor], I will immediately start [New Habit].'",
                    "Reliez cette habitude à une routine déjà acquise pour créer un déclencheur automatique."
                ),
                onInfoClick = onShowInfoDialog
            )
        }

        // With no anchor selected, this card is skipped entirely, and only the picker row below is
        // shown.
        if (selectedStackedHabit != null) {
            // Slightly more transparent background (0.65 alpha) than the picker row (0.7), with
            // the same 12.dp corners and 1.dp border.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = progressTrack.copy(alpha = 0.65f),
                border = androidx.compose.foundation.BorderStroke(1.dp, finalBorder)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Inside the lambda `selectedStackedHabit` is smart-cast to non-null by the
                    // enclosing check, so `.name` is read directly in every translation. Weight 1f
                    // lets the text take all width left over after the close button.
                    Text(
                        text = tr(
                            language,
                            "„Nachdem ich „${selectedStackedHabit.name}“ erledigt habe…“",
                            "„${selectedStackedHabit.name}-ის შემდეგ…“",
                            "“完成『${selectedStackedHabit.name}』后立即执行…”",
                            "\"After '${selectedStackedHabit.name}'...\"",
                            "« Après '${selectedStackedHabit.name}'… »"
                        ),
                        style = MaterialTheme.typography.bodySmall.copy(fontStyle = androidx.compose.ui.text.font.FontStyle.Italic),
                        fontWeight = FontWeight.Medium,
                        color = finalActiveColor,
                        modifier = Modifier.weight(1f)
                    )
                    // Clearing sends null to the caller, which unlinks the anchor; the card
                    // disappears once the caller passes null back in.
                    IconButton(
                        onClick = { onSelectStackedHabit(null) },
                        modifier = Modifier.size(28.dp),
                        content = { Icon(Icons.Default.Close, contentDescription = "Unlink", tint = textSecondary) }
                    )
                }
            }
        }

        // The whole 48.dp-high row is clickable and only opens the dialog; it never changes the
        // selection by itself.
        Surface(
            onClick = { showStackedHabitSelectDialog = true },
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(12.dp),
            color = progressTrack.copy(alpha = 0.7f),
            border = androidx.compose.foundation.BorderStroke(1.dp, finalBorder)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Icon(Icons.Default.Search, null, Modifier.size(18.dp), tint = textSecondary)
                    // Shows the selected habit's name in the primary text color, or the translated
                    // prompt in the secondary color when nothing is selected. Long names are cut
                    // to one line with an ellipsis.
                    Text(
                        text = selectedStackedHabit?.name ?: tr(
                            language,
                            "Anker-Gewohnheit wählen...",
                            "აირჩიეთ ანკერი ჩვევა...",
                            "选择锚点习惯...",
                            "Choose anchor habit...",
                            "Choisir une habitude d'ancrage..."
                        ),
                        color = if (selectedStackedHabit != null) textPrimary else textSecondary,
                        style = MaterialTheme.typography.bodyMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                // Decorative arrow with no content description, placed at the end by SpaceBetween.
                Icon(Icons.Default.KeyboardArrowDown, null, tint = textSecondary)
            }
        }
    }
}
