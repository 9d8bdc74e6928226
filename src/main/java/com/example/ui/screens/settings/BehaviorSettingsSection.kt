/*
 * Builds the behaviour part of a settings list. An extension on LazyListScope adds a day-start
 * card, a game-mode card, two preference switches and an introduction card as separate lazy items,
 * with 16 dp spacers between them. Each card defined here reads from or writes to the shared
 * HabitsViewModel. The game-mode card collects its own flows, while the vibration and info-card
 * flags arrive as parameters from the caller, so those switches only move when the caller passes
 * new values. The cards use a thicker border with a fixed colour when LocalEInkMode is true, and
 * their visible text goes through tr with one wording per language.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Vibration
import androidx.compose.material.icons.filled.VideogameAsset
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.tr
import com.example.ui.HabitsViewModel
import com.example.ui.resetOnboarding
import com.example.ui.setGameMode
import com.example.ui.setInfoCardsEnabled
import com.example.ui.setVibrationEnabled
import com.example.ui.screens.today.HabitSymbolLegendDialog
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Adds its entries in a fixed order. Each item call creates its own lazy entry, so the spacers are
 * separate entries that scroll like the cards.
 */
fun LazyListScope.behaviorSettingsSection(
    language: String,
    isVibrationEnabled: Boolean,
    isInfoCardsEnabled: Boolean,
    viewModel: HabitsViewModel
) {
    // 0. App Day Start Settings
    item {
        // Receives only the language and the view model. The switch values below are instead
        // handed in from this function's parameters.
        DayStartSettingsCard(language, viewModel)
    }

    item {
        Spacer(modifier = Modifier.height(16.dp))
    }

    // 1. Game Mode Selector
    item {
        BehaviorGameModeCard(language, viewModel)
    }

    // 2. Section Separator
    item {
        Spacer(modifier = Modifier.height(16.dp))
    }

    // 3. App toggles (Vibration & Information Cards)
    item {
        // BehaviorTogglesSection takes the info-card flag before the vibration flag, the reverse
        // of this function's own parameter order, and this call matches its order. Keep the order
        // when editing either signature.
        BehaviorTogglesSection(isInfoCardsEnabled, isVibrationEnabled, language, viewModel)
    }

    item {
        Spacer(modifier = Modifier.height(16.dp))
    }

    // The introduction card is the last entry and has no spacer after it.
    item {
        BehaviorOnboardingRestartCard(language, viewModel)
    }
}

/**
 * Shows a two-choice selector for the game mode and, in story mode, a progress panel. The flows
 * are collected with collectAsStateWithLifecycle, so collection pauses while the lifecycle is
 * below STARTED. FilterChip needs the experimental Material 3 opt-in.
 */
@Composable
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
fun BehaviorGameModeCard(
    language: String,
    viewModel: HabitsViewModel
) {
    val isEInk = LocalEInkMode.current
    val gameMode by viewModel.gameMode.collectAsStateWithLifecycle()
    val unlockedSlots by viewModel.unlockedStorySlots.collectAsStateWithLifecycle()
    val allHabits by viewModel.allHabits.collectAsStateWithLifecycle()
    // Counts habits whose isArchived is false. remember keyed on allHabits recomputes the count
    // only when a new list arrives, not on every recomposition. The same count is passed to both
    // chips' setGameMode calls and drives the story panel.
    val activeCount = remember(allHabits) { allHabits.count { !it.isArchived } }

    // In e-ink mode the border is 1.5 dp with a fixed colour literal, otherwise 1 dp with
    // appBorder. The card and the border get the same rounded shape so the outline follows the
    // corners.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = if (isEInk) 1.5.dp else 1.dp,
                color = if (isEInk) androidx.compose.ui.graphics.Color(0xFF111115) else appBorder,
                shape = RoundedCornerShape(20.dp)
            ),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Icon(
                    androidx.compose.material.icons.Icons.Default.VideogameAsset,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = primaryViolet
                )
                Text(
                    tr(language, "App-Spielmodus", "Game Mode"),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = textPrimary
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                tr(
                    language,
                    "Wähle zwischen dem schrittweisen Story-Modus (30-Tage Challenge für Slot-Freischaltungen) und dem Freien Spiel (unbegrenzte Gewohnheiten).",
                    "Choose between Story Mode (30-day challenges to unlock slots) and Free Play (unlimited habits)."
                ),
                style = MaterialTheme.typography.bodySmall,
                color = textSecondary,
                modifier = Modifier.padding(bottom = 12.dp)
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Selection compares gameMode with the literal strings STORY and FREE, so any
                // other value leaves both chips unselected and hides the story panel. A click
                // passes the current active-habit count along with the chosen mode, and
                // setGameMode decides what to do with it. weight(1f) on both chips splits the row
                // evenly.
                FilterChip(
                    selected = gameMode == "STORY",
                    onClick = { viewModel.setGameMode("STORY", activeCount) },
                label = {
                    Text(
                        text = tr(language, "Story Modus", "Story Mode"),
                        style = MaterialTheme.typography.labelLarge,
                        textAlign = androidx.compose.ui.text.style.TextAlign.Center
                    )
                },
                    modifier = Modifier.weight(1f),
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = primaryViolet.copy(alpha = 0.2f),
                        selectedLabelColor = primaryViolet
                    )
                )
                FilterChip(
                    selected = gameMode == "FREE",
                    onClick = { viewModel.setGameMode("FREE", activeCount) },
                label = {
                    Text(
                        text = tr(language, "Freies Spiel", "Free Play"),
                        style = MaterialTheme.typography.labelLarge,
                        textAlign = androidx.compose.ui.text.style.TextAlign.Center
                    )
                },
                    modifier = Modifier.weight(1f),
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = primaryViolet.copy(alpha = 0.2f),
                        selectedLabelColor = primaryViolet
                    )
                )
            }

            if (gameMode == "STORY") {
                Spacer(modifier = Modifier.height(10.dp))
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = primaryViolet.copy(alpha = 0.1f)
                ) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        // Progress comes from activeCount alone. hpSlots counts complete groups of
                        // three active habits and progressToNext is the remainder. With 7 active
                        // habits, hpSlots is 2 and progressToNext is 1, so the text says 2 more
                        // challenge(s) and Max HP shows 120 (60 per complete group).
                        val hpSlots = activeCount / 3
                        val progressToNext = activeCount % 3
                        // unlockedSlots is displayed exactly as collected from the view model.
                        // Nothing in this code derives it from activeCount or hpSlots.
                        Text(
                            text = tr(language, "Story Status: $unlockedSlots Slot(s) freigeschaltet", "Story Progression: $unlockedSlots Slot(s) Unlocked"),
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.Bold,
                            color = primaryViolet
                        )
                        // The activeCount > 0 check keeps an empty list from counting as a
                        // finished group. With 0 active habits the remainder is 0, but the text
                        // still says 3 more challenge(s). With 6 active habits the remainder is 0
                        // and the count is positive, so the reached message appears.
                        Text(
                            text = tr(
                                language,
                                if (progressToNext == 0 && activeCount > 0) "Nächster Slot erreicht! Dein HP ist bereit!" else "Noch ${3 - progressToNext} Challenge(s), um den nächsten Slot und HP zu erhalten",
                                if (progressToNext == 0 && activeCount > 0) "Next Slot reached! Your HP is ready!" else "${3 - progressToNext} more challenge(s) to unlock the next slot and HP"
                            ),
                            style = MaterialTheme.typography.bodySmall,
                            color = textSecondary,
                            modifier = Modifier.padding(top = 4.dp)
                        )
                        // Maximum HP display
                        Text(
                            text = tr(
                                language,
                                "Max. HP erreicht: ${0 + hpSlots * 60}",
                                "Max HP Unlocked: ${0 + hpSlots * 60}"
                            ),
                            style = MaterialTheme.typography.bodySmall,
                            color = primaryViolet,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(top = 6.dp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders two separate cards, one per switch, with a 10 dp spacer between them. There is no
 * wrapping layout, so their placement depends on the call site. Both switches are controlled:
 * checked comes from the parameters and a toggle only calls the view-model setter, so a switch
 * changes position once the new value reaches the caller again.
 */
@Composable
fun BehaviorTogglesSection(
    isInfoCardsEnabled: Boolean,
    isVibrationEnabled: Boolean,
    language: String,
    viewModel: HabitsViewModel
) {
    val isEInk = LocalEInkMode.current
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = if (isEInk) 1.5.dp else 1.dp,
                color = if (isEInk) androidx.compose.ui.graphics.Color(0xFF111115) else appBorder,
                shape = RoundedCornerShape(20.dp)
            ),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the icon and text the remaining width, so the Switch keeps its
                // natural size at the right edge even when the description wraps.
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.weight(1f)) {
                    Icon(androidx.compose.material.icons.Icons.Default.Vibration, contentDescription = "Vibration", modifier = Modifier.size(20.dp), tint = primaryViolet)
                    Spacer(modifier = Modifier.width(12.dp))
                    Column {
                        Text(
                            tr(language, "Vibration beim Abhaken", "Haptic Feedback"),
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                            color = textPrimary
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            tr(language, "Haptischer Impuls beim Erledigen von Aufgaben", "Short vibration pulse on task completion"),
                            style = MaterialTheme.typography.bodySmall,
                            color = textSecondary
                        )
                    }
                }
                // Colours are set for both states. Unchecked uses a textSecondary thumb on the
                // progressTrack colour, and checked uses a white thumb on primaryViolet.
                Switch(
                    checked = isVibrationEnabled,
                    onCheckedChange = { viewModel.setVibrationEnabled(it) },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = androidx.compose.ui.graphics.Color.White,
                        checkedTrackColor = primaryViolet,
                        uncheckedThumbColor = textSecondary,
                        uncheckedTrackColor = progressTrack
                    )
                )
            }
        }
    }

    Spacer(modifier = Modifier.height(10.dp))

    // Same layout as the vibration card, but bound to the info-card flag and setInfoCardsEnabled.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = if (isEInk) 1.5.dp else 1.dp,
                color = if (isEInk) androidx.compose.ui.graphics.Color(0xFF111115) else appBorder,
                shape = RoundedCornerShape(20.dp)
            ),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.weight(1f)) {
                    Icon(androidx.compose.material.icons.Icons.Default.Info, contentDescription = "Info Cards", modifier = Modifier.size(20.dp), tint = primaryViolet)
                    Spacer(modifier = Modifier.width(12.dp))
                    Column {
                        Text(
                            tr(language, "Infokarten & Hinweise", "Info Cards & Tips"),
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                            color = textPrimary
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            tr(language, "Blendet Erklärungen und Info-Buttons ein", "Display explanatory cards and info icons"),
                            style = MaterialTheme.typography.bodySmall,
                            color = textSecondary
                        )
                    }
                }
                Switch(
                    checked = isInfoCardsEnabled,
                    onCheckedChange = { viewModel.setInfoCardsEnabled(it) },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = androidx.compose.ui.graphics.Color.White,
                        checkedTrackColor = primaryViolet,
                        uncheckedThumbColor = textSecondary,
                        uncheckedTrackColor = progressTrack
                    )
                )
            }
        }
    }
}

/**
 * Offers two actions: restarting the introduction through the view model, and opening the symbol
 * legend dialog locally. showSymbolLegend is held with plain remember, so it is not saved and
 * resets when this composable leaves composition.
 */
@Composable
fun BehaviorOnboardingRestartCard(language: String, viewModel: HabitsViewModel) {
    val isEInk = LocalEInkMode.current
    // Computed once so the card border and, in e-ink mode, both button outlines share the same
    // colour.
    val borderColor = if (isEInk) androidx.compose.ui.graphics.Color(0xFF111115) else appBorder
    var showSymbolLegend by remember { mutableStateOf(false) }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = if (isEInk) 1.5.dp else 1.dp,
                color = borderColor,
                shape = RoundedCornerShape(20.dp)
            ),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Icon(
                    androidx.compose.material.icons.Icons.Default.HelpOutline,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = primaryViolet
                )
                // This label and the ones below use the five-wording tr overload, giving German,
                // Georgian, Chinese, English and French text in that order. The other cards in
                // this file pass only German and English.
                Text(
                    tr(
                        language,
                        "Einführung & Symbol-Legende",
                        "შესავალი და სიმბოლოების ლეგენდა",
                        "新手引导与符号说明",
                        "Introduction & Symbol Legend",
                        "Introduction et légende"
                    ),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = textPrimary
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                tr(
                    language,
                    "Starte die Einführung erneut oder schaue dir jederzeit die Bedeutung aller Status-Symbole an.",
                    "ხელახლა გაუშვით გაცნობა ან ნებისმიერ დროს ნახეთ სტატუსის სიმბოლოების მნიშვნელობა.",
                    "重新查看应用引导，或随时查阅所有习惯状态符号的含义。",
                    "Restart the introduction or review what every habit status symbol means at any time.",
                    "Relancez la présentation ou consultez à tout moment la signification des symboles d'état."
                ),
                style = MaterialTheme.typography.bodySmall,
                color = textSecondary,
                modifier = Modifier.padding(bottom = 12.dp)
            )
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Calls resetOnboarding directly, with no confirmation step; the view model
                // decides what the reset does. The test tag lets UI tests find the button. In
                // e-ink mode the button keeps the card colour and gets a 1.2 dp outline instead of
                // the progressTrack fill.
                Button(
                    onClick = { viewModel.resetOnboarding() },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp).testTag("btn_restart_onboarding"),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isEInk) appCard else progressTrack
                    ),
                    border = if (isEInk) androidx.compose.foundation.BorderStroke(1.2.dp, borderColor) else null
                ) {
                    Text(
                        tr(
                            language,
                            "Einführung erneut starten",
                            "გაცნობის ხელახლა გაშვება",
                            "重新开始应用引导",
                            "Restart Introduction",
                            "Relancer la présentation"
                        ),
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.Bold,
                        color = primaryViolet
                    )
                }
                // Only sets the local flag. The dialog itself is composed after the Card, at the
                // end of this function.
                Button(
                    onClick = { showSymbolLegend = true },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp).testTag("btn_open_symbol_legend_settings"),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isEInk) appCard else progressTrack
                    ),
                    border = if (isEInk) androidx.compose.foundation.BorderStroke(1.2.dp, borderColor) else null
                ) {
                    Text(
                        tr(
                            language,
                            "Symbol-Legende anzeigen",
                            "სიმბოლოების ლეგენდის ჩვენება",
                            "查看符号说明",
                            "Open Symbol Legend",
                            "Afficher la légende des symboles"
                        ),
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.Bold,
                        color = primaryViolet
                    )
                }
            }
        }
    }

    // Composed outside the Card, so the dialog is not part of the card's layout. onDismiss clears
    // the flag, which drops the dialog on the next recomposition.
    if (showSymbolLegend) {
        HabitSymbolLegendDialog(
            language = language,
            onDismiss = { showSymbolLegend = false }
        )
    }
}
