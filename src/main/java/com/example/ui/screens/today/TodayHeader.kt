/*
 * Draws the header of the today screen: a daily-note button on the left, the date title in the
 * centre and an add button on the right that opens into a two-item menu. One local flag,
 * isExpanded, drives the whole header. The back handler, taps on empty header space, the toggle
 * button and both menu items close or flip it. Three animations (icon rotation, icon colour and
 * title fade) read it. Menu items close the menu before they call their callbacks, so the header
 * is always collapsed when the caller reacts.
 */
package com.example.ui.screens.today

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.tr
import com.example.ui.screens.profile.BoldPlusIcon
import com.example.ui.screens.profile.ZettelMitStiftIcon
import com.example.ui.theme.AppBorder
import com.example.ui.theme.AppCard
import com.example.ui.theme.TextPrimary
import com.lanvavex.habits.R

/**
 * Stateless toward the caller apart from the callbacks; only whether the menu is open is held
 * locally.
 */
@Composable
fun TodayHeader(
    formattedDisplayDate: String,
    hasDailyNote: Boolean,
    accentColor: Color,
    language: String,
    onOpenDailyNote: () -> Unit,
    onTitleClick: () -> Unit,
    onAddHabit: () -> Unit,
    onAddFolder: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Kept with remember, not rememberSaveable, so the menu starts closed again whenever the
    // header re-enters composition or the activity is recreated.
    var isExpanded by remember { mutableStateOf(false) }
    // Back is intercepted only while the menu is open, so it closes the menu there; when closed,
    // back passes through to other handlers.
    BackHandler(enabled = isExpanded) { isExpanded = false }

    // A 45 degree turn makes the plus read as a cross; the medium-bouncy spring overshoots
    // slightly before settling.
    val rotationAngle by animateFloatAsState(
        targetValue = if (isExpanded) 45f else 0f,
        animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessMedium),
        label = "plus_rotation"
    )
    // Moves over 220 ms between a fixed colour while open and the accent colour while closed.
    val crossIconColor by animateColorAsState(
        targetValue = if (isExpanded) Color(0xFFEF4444) else accentColor,
        animationSpec = tween(durationMillis = 220),
        label = "cross_icon_color"
    )

    // The title fades out over 180 ms while open, as the widening menu surface grows leftward
    // toward the centre. The fade changes drawing only and does not affect layout.
    val centerTitleAlpha by animateFloatAsState(
        targetValue = if (isExpanded) 0f else 1f,
        animationSpec = tween(durationMillis = 180),
        label = "center_title_alpha"
    )
    // The whole header is clickable with no ripple, so a tap on empty header space closes the
    // menu. Children that have their own clickable handle their taps first. A minimum height of 44
    // dp matches the buttons.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp)
            .defaultMinSize(minHeight = 44.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // When the menu is closed this tap does nothing, so no state write or
                // recomposition follows.
                if (isExpanded) isExpanded = false
            }
    ) {
        // Daily note button with the note icon.
        Box(
            modifier = Modifier
                .size(44.dp)
                .border(1.dp, accentColor.copy(alpha = 0.35f), RoundedCornerShape(12.dp))
                .background(accentColor.copy(alpha = 0.12f), RoundedCornerShape(12.dp))
                .clickable { onOpenDailyNote() }
                .align(Alignment.CenterStart)
                .testTag("btn_daily_note"),
            contentAlignment = Alignment.Center
        ) {
            // A 22 dp icon centred in the 44 dp button.
            ZettelMitStiftIcon(
                modifier = Modifier
                    .size(22.dp),
                color = accentColor
            )
            // A 6 dp dot is drawn in the button's top-right corner, inset 6 dp, only when a note
            // exists for the day.
            if (hasDailyNote) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 6.dp, end = 6.dp)
                        .size(6.dp)
                        .background(accentColor, CircleShape)
                )
            }
        }

        // Remembered so the same source survives recompositions; it is paired with indication =
        // null so the title shows no ripple.
        val centerTitleInteraction = remember { MutableInteractionSource() }
        // The 48 dp side padding keeps a long date clear of the 44 dp buttons at each edge,
        // leaving a 4 dp gap.
        Text(
            text = formattedDisplayDate,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 48.dp)
                .graphicsLayer { alpha = centerTitleAlpha }
                .clickable(
                    interactionSource = centerTitleInteraction,
                    indication = null
                ) { onTitleClick() },
            color = TextPrimary,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.displayLarge
        )

        // The surface is anchored to the right edge. animateContentSize with CenterEnd alignment
        // makes the width change grow and shrink leftward while the toggle stays in place. Colour,
        // border and shadow switch at once; only the size animates.
        Surface(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .height(44.dp)
                .animateContentSize(
                    animationSpec = spring(
                        dampingRatio = Spring.DampingRatioNoBouncy,
                        stiffness = Spring.StiffnessMedium
                    ),
                    alignment = Alignment.CenterEnd
                ),
            shape = RoundedCornerShape(14.dp),
            color = if (isExpanded) AppCard else accentColor.copy(alpha = 0.12f),
            border = BorderStroke(
                width = 1.dp,
                color = if (isExpanded) accentColor.copy(alpha = 0.45f) else accentColor.copy(alpha = 0.35f)
            ),
            shadowElevation = if (isExpanded) 6.dp else 0.dp
        ) {
            // End arrangement pushes everything right, and the menu entries come before the
            // toggle, so the toggle always sits at the right edge.
            Row(
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // These entries exist only while open, in the order folder item, divider, habit
                // item, divider. The toggle follows them.
                if (isExpanded) {
                    // Expanded menu: add folder and add habit entries, each followed by a divider.
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(10.dp))
                            .clickable { isExpanded = false; onAddFolder() }
                            .padding(horizontal = 10.dp, vertical = 8.dp)
                            .testTag("menu_item_add_folder"),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // No content description is set; the text label beside it names the entry.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_folder),
                            contentDescription = null,
                            modifier = Modifier.size(17.dp),
                            tint = accentColor
                        )
                        // tr receives the language and the label written in five languages.
                        Text(
                            tr(language, "Ordner", "საქაღალდე", "文件夹", "Folder", "Dossier"),
                            color = TextPrimary,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleSmall
                        )
                    }

                    // A 1 dp by 20 dp separator between the two menu entries.
                    Box(
                        modifier = Modifier
                            .width(1.dp)
                            .height(20.dp)
                            .background(AppBorder)
                    )

                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(10.dp))
                            .clickable { isExpanded = false; onAddHabit() }
                            .padding(horizontal = 10.dp, vertical = 8.dp)
                            .testTag("menu_item_add_habit"),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // At 13 dp this plus is smaller than the toggle's 18 dp one, so the entry
                        // reads as a label rather than a second toggle.
                        BoldPlusIcon(
                            Modifier.size(13.dp),
                            accentColor
                        )
                        // Same style as the folder label so both entries match.
                        Text(
                            tr(language, "Gewohnheit", "ჩვევა", "新习惯", "Habit", "Habitude"),
                            color = TextPrimary,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleSmall
                        )
                    }

                    // This last separator divides the habit entry from the toggle button.
                    Box(
                        modifier = Modifier
                            .width(1.dp)
                            .height(20.dp)
                            .background(AppBorder)
                    )
                }

                // Toggle button; the plus rotates into a cross while the menu is open.
                Box(
                    modifier = Modifier
                        .width(44.dp)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(10.dp))
                        .clickable { isExpanded = !isExpanded }
                        .testTag("btn_add_habit"),
                    contentAlignment = Alignment.Center
                ) {
                    // Rotation is applied in the graphics layer, so turning the icon changes
                    // neither its measured size nor the positions of its neighbours.
                    BoldPlusIcon(
                        Modifier
                            .size(18.dp)
                            .graphicsLayer { rotationZ = rotationAngle },
                        crossIconColor
                    )
                }
            }
        }
    }
}
