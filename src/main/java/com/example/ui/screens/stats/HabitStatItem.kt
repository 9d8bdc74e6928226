/*
 * Renders one habit's statistics card: a header with the habit's icon, name, optional folder badge
 * and strength line, then a strip of seven day tiles coloured by each day's status. One
 * MutableInteractionSource feeds both the card's click and long-click handling and the press
 * animations of the border and arrow, so all three react to the same touch. When LocalEInkMode is
 * true, the accent and habit colours become a near-black charcoal, and the day tiles rely on grays
 * and outlines instead of hue. A day tile is tappable only when that index has a date string and
 * onToggleDay is supplied.
 */
package com.example.ui.screens.stats

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tr
import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.data.HabitStatModel
import com.example.ui.HabitIconMapping
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.errorRed
import com.example.ui.theme.habitYellow
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.progressTrack
import com.example.ui.theme.successGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * onClick receives habit.id, while onLongClick receives the whole Habit; onToggleDay receives the
 * habit id and the tapped day's date string. accentColor tints the press border, the pressed arrow
 * and, outside E-Ink mode, PAUSED tiles.
 */
@Composable
fun HabitStatItem(
    model: HabitStatModel,
    shortDayNames: List<String>,
    dayNumbers: List<String>,
    language: String,
    accentColor: Color = primaryViolet,
    allFolders: List<com.example.data.HabitFolder> = emptyList(),
    onClick: (Int) -> Unit,
    onLongClick: ((Habit) -> Unit)? = null,
    onToggleDay: ((Int, String) -> Unit)? = null
) {
    val habit = model.habit
    val strength = model.strength
    // The habit's stored color value is mapped through HabitIconMapping, and the result tints the
    // icon badge when E-Ink mode is off.
    val habitColor = HabitIconMapping.getColor(habit.color)
    
    // Local interaction state for card press alterations
    val interactionSource = remember { MutableInteractionSource() }
    // The same interactionSource is passed to combinedClickable below, so isPressed turns true
    // only while that card is held down.
    val isPressed by interactionSource.collectIsPressedAsState()
    
    // Subtle press animations for the arrow
    val arrowOffset by animateDpAsState(
        targetValue = if (isPressed) 8.dp else 0.dp,
        animationSpec = spring(dampingRatio = 0.5f, stiffness = Spring.StiffnessLow),
        label = "habit_stat_arrow_offset"
    )
    // Both springs use dampingRatio 0.5, which is underdamped, so on press the arrow slightly
    // overshoots 8.dp and 1.25x before settling, and it bounces back the same way on release.
    val arrowScale by animateFloatAsState(
        targetValue = if (isPressed) 1.25f else 1f,
        animationSpec = spring(dampingRatio = 0.5f, stiffness = Spring.StiffnessLow),
        label = "habit_stat_arrow_scale"
    )
    
    // This composition-local value switches every colour decision in the card, from the outer
    // border down to each day tile's fill, outline and text.
    val isEInk = LocalEInkMode.current
    val effectiveAccent = if (isEInk) Color(0xFF111115) else accentColor
    val effectiveHabitColor = if (isEInk) Color(0xFF111115) else habitColor

    // The border colour resolves in this order: pressed uses the accent at 70% alpha, otherwise
    // E-Ink uses solid charcoal, otherwise appBorder. onLongClick is passed as null when no
    // handler is given, so a long press only triggers a handler that exists.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = if (isEInk) 1.5.dp else 1.dp, 
                color = if (isPressed) effectiveAccent.copy(alpha = 0.7f) else if (isEInk) Color(0xFF111115) else appBorder, 
                shape = RoundedCornerShape(16.dp)
            )
            .combinedClickable(
                interactionSource = interactionSource,
                indication = ripple(),
                onLongClick = if (onLongClick != null) { { onLongClick(habit) } } else null,
                onClick = { onClick(habit.id) }
            ),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = appCard)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // First Row: Habit details & strength
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Small habit icon badge
                    Box(
                        modifier = Modifier
                            .size(36.dp)
                            .background(effectiveHabitColor.copy(alpha = if (isEInk) 0.08f else 0.15f), CircleShape)
                            .border(1.dp, effectiveHabitColor.copy(alpha = if (isEInk) 1.0f else 0.3f), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = HabitIconMapping.getIcon(habit.icon),
                            contentDescription = habit.name,
                            modifier = Modifier.size(18.dp),
                            tint = effectiveHabitColor
                        )
                    }
                    
                    Spacer(modifier = Modifier.width(12.dp))
                    
                    Column {
                        // The folder lookup is remembered with habit.folderId and allFolders as
                        // keys, so it reruns only when either changes. A folderId that matches no
                        // folder, or an empty list, gives null and hides the badge.
                        val habitFolder = remember(habit.folderId, allFolders) {
                            allFolders.find { it.id == habit.folderId }
                        }
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            Text(
                                text = habit.name,
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.Bold,
                                color = textPrimary
                            )
                            
                            // Folder badge if the habit belongs to a folder
                            if (habitFolder != null) {
                                // In E-Ink mode the folder's own colour is ignored and charcoal is
                                // used, with a stronger fill alpha (0.08) and border alpha (0.8)
                                // than in colour mode.
                                val fColor = if (isEInk) Color(0xFF111115) else HabitIconMapping.getColor(habitFolder.color)
                                Box(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(6.dp))
                                        .background(fColor.copy(alpha = if (isEInk) 0.08f else 0.15f))
                                        .border(
                                            width = if (isEInk) 0.8.dp else 0.5.dp,
                                            color = fColor.copy(alpha = if (isEInk) 0.8f else 0.35f),
                                            shape = RoundedCornerShape(6.dp)
                                        )
                                        .padding(horizontal = 5.dp, vertical = 1.5.dp)
                                ) {
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.spacedBy(3.dp)
                                    ) {
                                        Icon(
                                            imageVector = HabitIconMapping.getIcon(habitFolder.icon),
                                            contentDescription = habitFolder.name,
                                            modifier = Modifier.size(10.dp),
                                            tint = fColor
                                        )
                                        Text(
                                            text = habitFolder.name,
                                            style = MaterialTheme.typography.labelSmall.copy(
                                                fontSize = 10.sp
                                            ),
                                            fontWeight = FontWeight.SemiBold,
                                            color = fColor
                                        )
                                    }
                                }
                            }
                        }
                        
                        // The strength value is placed into each of the five language variants,
                        // and tr receives them together with the language argument.
                        Text(
                            text = tr(
                                language,
                                "Stärke: $strength",
                                "სიძლიერე: $strength",
                                "稳固度：$strength",
                                "Strength: $strength",
                                "Force : $strength"
                            ),
                            style = MaterialTheme.typography.bodyMedium,
                            color = textSecondary
                        )
                    }
                }
                
                // While the card is pressed, the arrow shifts right and grows using the animated
                // values above, and its tint switches to the effective accent.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = "View Details",
                    tint = if (isPressed) effectiveAccent else textSecondary,
                    modifier = Modifier
                        .offset(x = arrowOffset)
                        .scale(arrowScale)
                        .size(24.dp)
                )
            }
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // Second Row: 7-day Calendar Week representation
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Exactly seven columns are always drawn, whatever the sizes of the input lists,
                // and each index reads the same position from all four lists.
                for (i in 0 until 7) {
                    // Short lists are padded rather than rejected: with only three dayNumbers,
                    // indices 3 to 6 show an empty label.
                    val dAbbr = shortDayNames.getOrElse(i) { "" }
                    val dNum = dayNumbers.getOrElse(i) { "" }
                    
                    // A missing status falls back to "INACTIVE". That value matches no branch in
                    // the colour tables below, so it uses the else colours, the same as any other
                    // unknown status.
                    val status = model.last7DaysStatuses.getOrElse(i) { "INACTIVE" }
                    // A null date here keeps the tile from being clickable even when onToggleDay
                    // is set.
                    val dayDateString = model.last7DaysDateStrs.getOrElse(i) { null }
                    val isRest = status == "REST"
                    
                    // E-Ink fills step from solid charcoal (SUCCESS) through dark gray (FAILED)
                    // and mid gray (PAUSED) to light gray (PENDING). REST keeps the card
                    // background and is told apart only by its outline.
                    val bgColor = if (isEInk) {
                        when (status) {
                            "SUCCESS" -> Color(0xFF111115) // Solid E-Ink charcoal
                            "REST" -> appCard // Card background with a bold charcoal outline
                            "PENDING" -> Color(0xFFE4E4E7) // Light gray background for pending action
                            "FAILED" -> Color(0xFF3F3F46) // Dark gray background for failed
                            "PAUSED" -> Color(0xFFA1A1AA) // Mid gray for paused
                            else -> appCard
                        }
                    } else {
                        // In colour mode REST is a faint green fill (14% alpha), while SUCCESS is
                        // solid green. The two are also told apart by the outline added for REST.
                        when (status) {
                            "SUCCESS" -> successGreen // Solid green block for success
                            "REST" -> successGreen.copy(alpha = 0.14f) // Semi transparent green background with bold border
                            "PENDING" -> habitYellow // Yellow background block
                            "FAILED" -> errorRed // Solid Red block
                            "PAUSED" -> accentColor.copy(alpha = 0.15f)
                            else -> progressTrack // Track gray background
                        }
                    }
                    
                    // Border rules: REST always gets a 1.2.dp outline (charcoal in E-Ink, green
                    // otherwise). In E-Ink, the four other known statuses get a solid 1.0.dp
                    // charcoal line and any other status a faint 0.8.dp line at 25% alpha. Outside
                    // E-Ink, no other status is outlined.
                    val borderLine = if (isRest) {
                        Modifier.border(1.2.dp, if (isEInk) Color(0xFF111115) else successGreen, RoundedCornerShape(6.dp))
                    } else if (isEInk && listOf("SUCCESS", "FAILED", "PENDING", "PAUSED").contains(status)) {
                        Modifier.border(1.0.dp, Color(0xFF111115), RoundedCornerShape(6.dp))
                    } else if (isEInk) {
                        Modifier.border(0.8.dp, Color(0xFF111115).copy(alpha = 0.25f), RoundedCornerShape(6.dp))
                    } else {
                        Modifier
                    }
                    
                    // Text colours are chosen to contrast with the fills above: white on the dark
                    // SUCCESS and FAILED tiles, charcoal on the lighter ones.
                    val textColor = if (isEInk) {
                        when (status) {
                            "SUCCESS" -> Color.White
                            "REST" -> Color(0xFF111115)
                            "PENDING" -> Color(0xFF111115)
                            "FAILED" -> Color.White
                            "PAUSED" -> Color(0xFF111115)
                            else -> textSecondary
                        }
                    } else {
                        // In colour mode PAUSED has no branch of its own, so its number uses
                        // textPrimary on the faint accent fill. REST shows green text on its
                        // green-tinted tile.
                        when (status) {
                            "SUCCESS" -> Color.White
                            "REST" -> successGreen
                            "PENDING" -> Color(0xFF111115)
                            "FAILED" -> Color.White
                            else -> textPrimary
                        }
                    }
                    
                    // The click target is the whole column, both the weekday label and the tile,
                    // rather than the tile alone.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = if (dayDateString != null && onToggleDay != null) {
                            // The lambda captures this iteration's dayDateString, so each tile
                            // reports its own date to onToggleDay.
                            Modifier.clickable { onToggleDay(habit.id, dayDateString) }
                        } else Modifier
                    ) {
                        Text(
                            text = dAbbr,
                            style = MaterialTheme.typography.labelSmall,
                            color = textSecondary,
                            fontSize = 9.sp
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        
                        // The small day block tile
                        Box(
                            modifier = Modifier
                                .size(24.dp)
                                .clip(RoundedCornerShape(6.dp))
                                .background(bgColor)
                                .then(borderLine),
                            contentAlignment = Alignment.Center
                        ) {
                            // The day number is drawn after the clip and background, so it sits on
                            // top of the fill. The outline is added with then() after the
                            // background, so it is drawn over the fill edge.
                            Text(
                                text = dNum,
                                style = MaterialTheme.typography.labelSmall,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Bold,
                                color = textColor
                            )
                        }
                    }
                }
            }
        }
    }
}
