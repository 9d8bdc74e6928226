/*
 * Builds the identity section of a habit form: the icon button, name field, optional note, color
 * palette and the build/quit direction switch. The caller owns every value and receives every edit
 * through a callback. Only two flags live here: whether the icon picker dialog is open and whether
 * the note field is shown. Name edits are cleaned by sanitizeHabitName before they reach the
 * caller. In e-ink mode, fixed near-black colors replace the accent color, the error-red border
 * and most tinted fills.
 */
package com.example.ui.screens.createhabit

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.components.AppSegmentedButtonWithIcons
import com.example.ui.components.AppTextField
import com.example.ui.components.ColorPaletteSelector
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.failedRed
import com.example.ui.theme.progressTrack
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.lanvavex.habits.R

/**
 * The last three optional parameters have defaults. With the defaults, the recalculation hint
 * stays hidden, because both isEditMode and hasDirectionChanged must be true. The info button then
 * does nothing visible, because onShowInfoDialog defaults to an empty lambda.
 */
@Composable
fun HabitIdentityHeroCard(
    language: String,
    name: String,
    onNameChange: (String) -> Unit,
    nameError: Boolean,
    onNameErrorChange: (Boolean) -> Unit,
    description: String,
    onDescriptionChange: (String) -> Unit,
    nameFocusRequester: FocusRequester,
    selectedColor: String,
    onColorSelect: (String) -> Unit,
    selectedIcon: String,
    onIconSelect: (String) -> Unit,
    iconSearchQuery: String,
    onIconSearchQueryChange: (String) -> Unit,
    activeColor: Color,
    filteredIcons: List<Pair<String, ImageVector>>,
    isNegative: Boolean,
    onNegativeChange: (Boolean) -> Unit,
    isEditMode: Boolean = false,
    hasDirectionChanged: Boolean = false,
    onShowInfoDialog: (String, String) -> Unit = { _, _ -> },
    modifier: Modifier = Modifier,
) {
    val isEInk = LocalEInkMode.current
    // In e-ink mode, accentColor replaces activeColor for the icon ring, the edit badge, the text
    // field and the segmented selection. The icon circle's fill and the picker dialog still
    // receive activeColor directly.
    val accentColor = if (isEInk) Color(0xFF111115) else activeColor
    // The e-ink branch comes first, so the red error border never appears in e-ink mode. For
    // example, with nameError true and e-ink on, the border is still the dark color.
    val cardBorderColor = when {
        isEInk -> Color(0xFF111115)
        nameError -> failedRed
        else -> appBorder
    }
    // remember keeps this flag across recompositions. It starts false again whenever the card
    // leaves and re-enters composition.
    var showIconPicker by remember { mutableStateOf(false) }
    // The initial value is read from description only once, because remember has no key. If the
    // caller later changes description, the flag does not change with it.
    var showDescription by remember { mutableStateOf(description.isNotBlank()) }

    // The dialog is emitted outside the Card while the flag is true. Its onDismiss callback is the
    // only place in this file that sets the flag back to false.
    if (showIconPicker) {
        HabitIconPickerDialog(
            language = language,
            selectedIcon = selectedIcon,
            iconSearchQuery = iconSearchQuery,
            onIconSearchQueryChange = onIconSearchQueryChange,
            filteredIcons = filteredIcons,
            activeColor = activeColor,
            onIconSelect = onIconSelect,
            onDismiss = { showIconPicker = false },
        )
    }

    // The border is 1.5 dp wide in e-ink mode and 1 dp otherwise. Its color comes from
    // cardBorderColor, so a name error turns the whole card outline red outside e-ink mode.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .testTag("habit_identity_hero_card"),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = appCard),
        border = BorderStroke(if (isEInk) 1.5.dp else 1.dp, cardBorderColor),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The 56 dp box is padded 4 dp from the top. It stacks the clickable circle and
                // the small edit badge, which is aligned to its bottom-end corner.
                Box(
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .size(56.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Tapping the circle opens the picker. Outside e-ink mode, the fill is
                    // activeColor at 16% alpha.
                    Surface(
                        onClick = { showIconPicker = true },
                        modifier = Modifier
                            .fillMaxSize()
                            .testTag("btn_toggle_icon_picker"),
                        shape = CircleShape,
                        color = if (isEInk) appCard else activeColor.copy(alpha = 0.16f),
                        border = BorderStroke(1.5.dp, accentColor),
                    ) {
                        IconToggleContentSlot(
                            selectedIcon = selectedIcon,
                            language = language,
                            isEInk = isEInk,
                            activeColor = activeColor,
                        )
                    }
                    // The badge is declared after the Surface, so it draws on top of the circle.
                    // Its appCard-colored ring separates it visually from the circle's border.
                    Box(
                        modifier = Modifier
                            .size(20.dp)
                            .align(Alignment.BottomEnd)
                            .background(accentColor, CircleShape)
                            .border(1.5.dp, appCard, CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        // contentDescription is null because the badge is drawn over the circle
                        // and has no click handler of its own.
                        Icon(
                            imageVector = Icons.Default.Edit,
                            contentDescription = null,
                            modifier = Modifier.size(11.dp),
                            tint = Color.White,
                        )
                    }
                }

                // weight(1f) gives the name field all the row width left after the 56 dp icon box
                // and the 12 dp gap.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Each keystroke is cleaned before it is forwarded. The error flag is only
                    // ever cleared here, never set. If the cleaned text is blank, the error keeps
                    // whatever value the caller gave it.
                    AppTextField(
                        value = name,
                        onValueChange = { raw ->
                            val cleaned = sanitizeHabitName(raw)
                            onNameChange(cleaned)
                            if (cleaned.isNotBlank()) onNameErrorChange(false)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = tr(
                            language,
                            "z. B. 20 Min. lesen oder Joggen",
                            "მაგ. 20 წთ კითხვა",
                            "例如：阅读 20 分钟或跑步",
                            "e.g. Read 20 min or Jog",
                            "ex. Lire 20 min ou Courir",
                        ),
                        label = tr(
                            language,
                            "Name der Gewohnheit",
                            "ჩვევის სახელი",
                            "习惯名称",
                            "Habit Name",
                            "Nom de l'habitude",
                        ),
                        isError = nameError,
                        supportingText = if (nameError) {
                            { NameErrorTextSlot(language = language) }
                        } else {
                            // A supporting-text slot is passed only while nameError is true.
                            null
                        },
                        accentColor = accentColor,
                        focusRequester = nameFocusRequester,
                        testTag = "habit_name_input",
                    )
                }
            }

            // The add-note toggle is shown only while the note is hidden. Its click flips false to
            // true. No control in this file hides the note again once it is shown.
            if (!showDescription) {
                Surface(
                    onClick = { showDescription = !showDescription },
                    modifier = Modifier.testTag("btn_add_note_toggle"),
                    shape = RoundedCornerShape(10.dp),
                    color = if (isEInk) appCard else progressTrack.copy(alpha = 0.65f),
                    border = BorderStroke(
                        1.dp,
                        if (isEInk) Color(0xFF111115) else appBorder.copy(alpha = 0.7f),
                    ),
                ) {
                    AddNoteSlot(
                        isEInk = isEInk,
                        activeColor = activeColor,
                        language = language,
                    )
                }
            }

            // HabitIdentityHeroCardDescriptionField returns a function. That function is invoked
            // at once with this lambda's AnimatedVisibility scope as its argument.
            AnimatedVisibility(visible = showDescription) {
                HabitIdentityHeroCardDescriptionField(
                    language = language,
                    description = description,
                    onDescriptionChange = onDescriptionChange,
                    effectiveAccent = accentColor,
                )(this)
            }

            // This divider and the next one use the same styling. In e-ink mode, both are
            // near-black at 35% alpha.
            HorizontalDivider(
                thickness = 1.dp,
                color = if (isEInk) Color(0xFF111115).copy(alpha = 0.35f) else appBorder.copy(alpha = 0.6f),
            )

            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = tr(language, "Farbe", "ფერი", "颜色", "Color", "Couleur"),
                    color = textSecondary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelMedium,
                )
                // A palette pick is forwarded to onColorSelect unchanged. The activeColor used
                // elsewhere in the card arrives as a separate parameter, so the caller must keep
                // it in step with selectedColor.
                ColorPaletteSelector(
                    selectedColor = selectedColor,
                    onColorSelected = onColorSelect,
                    language = language,
                )
            }

            HorizontalDivider(
                thickness = 1.dp,
                color = if (isEInk) Color(0xFF111115).copy(alpha = 0.35f) else appBorder.copy(alpha = 0.6f),
            )

            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        Text(
                            text = tr(
                                language = language,
                                de = "Richtung",
                                ka = "მიმართულება",
                                zh = "习惯方向",
                                en = "Direction",
                                fr = "Direction",
                            ),
                            color = textSecondary,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.labelMedium,
                        )
                        // The button hands a localized title and body to the caller's dialog
                        // callback. It opens nothing itself.
                        IconButton(
                            onClick = {
                                onShowInfoDialog(
                                    tr(language, "Richtung", "მიმართულება", "习惯方向", "Direction", "Direction"),
                                    tr(
                                        language,
                                        "- Aufbauen: Du willst eine positive Gewohnheit fördern und konsequent wiederholen.\n- Abgewöhnen: Du willst einen Rückfall erkennen, Auslöser verstehen und die Serie bewusst schützen.",
                                        "- აშენება: დადებითი ჩვევის განმტკიცება.\n- თავიდან აცილება: მავნე ჩვევისას არ ჩავარდნისას გათვლები მოხსნილია, ბრძოლა აისახება.",
                                        "- 养成：你想要加强一个积极习惯，并持续重复。\n- 戒除：你想识别复发、理解触发因素，并主动保护连续记录。",
                                        "- Build: Strengthen a positive habit.\n- Quit: Remove risky triggers, count break-free days.",
                                        "- Construire : renforcer une habitude positive.\n- Se sevrer : réduire les déclencheurs, compter les jours sans rechute.",
                                    ),
                                )
                            },
                            modifier = Modifier.size(20.dp),
                        ) {
                            // HabitInfoIcon returns a composable lambda, which is called
                            // immediately to emit the icon.
                            HabitInfoIcon(language = language)()
                        }
                    }

                    // Show edit hint when the direction was changed in edit mode
                    if (isEditMode && hasDirectionChanged) {
                        // The hint uses orange outside e-ink mode. In e-ink mode it uses
                        // textPrimary.
                        val hintColor = if (isEInk) textPrimary else Color(0xFFFF9800)
                        // The hint surface is outlined only in e-ink mode. Otherwise it relies on
                        // the orange fill at 14% alpha.
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = if (isEInk) appCard else hintColor.copy(alpha = 0.14f),
                            border = if (!isEInk) null else androidx.compose.foundation.BorderStroke(1.dp, Color(0xFF111115)),
                        ) {
                            RecalculatedStatsText(
                                language = language,
                                warnColor = hintColor,
                            )()
                        }
                    }
                }

                // The order of the options is part of the contract: index 0 is build and index 1
                // is quit. For example, isNegative true selects index 1, and tapping index 0 calls
                // onNegativeChange(false).
                val segmentItems = listOf(
                    tr(language, "Aufbauen", "აშენება", "养成", "Build", "Construire") to R.drawable.ic_arrow_upward,
                    tr(language, "Abgewöhnen", "თავის დანებება", "戒除", "Quit", "Arrêter") to R.drawable.ic_arrow_downward,
                )
                // The direction is kept as a Boolean, and selectedIndex is derived from it on
                // every recomposition. The control therefore shows whatever isNegative the caller
                // passes back.
                AppSegmentedButtonWithIcons(
                    options = segmentItems,
                    selectedIndex = if (isNegative) 1 else 0,
                    onSelectionChange = { idx -> onNegativeChange(idx == 1) },
                    selectedColor = accentColor,
                    testTag = "goal_segment",
                )
            }
        }
    }
}
