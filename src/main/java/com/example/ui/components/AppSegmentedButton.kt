/*
 * Provides two single-choice segmented rows, one with text only and one with an icon on each
 * segment, and both hand their work to the private SegmentRow. The caller owns the selection: the
 * segment whose index equals selectedIndex is highlighted, and a tap reports only its index, so
 * nothing changes until the caller passes a new selectedIndex. The active segment uses a
 * caller-chosen accent color, and the others use the theme's card, border and secondary text
 * colors.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.ui.theme.appBorder
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textSecondary

/** Single-choice row of text segments. Segment i is tagged "<testTag>_i". */
@Composable
fun AppSegmentedButton(
    options: List<String>,
    selectedIndex: Int,
    onOptionSelected: (Int) -> Unit,
    activeColor: Color = primaryViolet,
    testTag: String? = null,
) {
    // Each label is paired with a null icon, so no segment in this variant draws an icon.
    SegmentRow(options.map { it to null }, selectedIndex, onOptionSelected, activeColor, testTag)
}

/**
 * Like [AppSegmentedButton], each segment with an icon: an ImageVector or a drawable id.
 */
@Composable
fun AppSegmentedButtonWithIcons(
    options: List<Pair<String, Any>>,
    selectedIndex: Int,
    onSelectionChange: (Int) -> Unit,
    selectedColor: Color = primaryViolet,
    testTag: String? = null,
) {
    // The icons are passed through untyped; SegmentRow draws only ImageVector and Int values and
    // leaves any others out.
    SegmentRow(options, selectedIndex, onSelectionChange, selectedColor, testTag)
}

/**
 * Builds one SegmentedButton per segment, with index, label and icon kept in step through
 * forEachIndexed.
 */
@Composable
private fun SegmentRow(
    segments: List<Pair<String, Any?>>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    color: Color,
    tag: String?,
) {
    // The row gets the test tag only when one is given; in that case each segment also gets
    // "<tag>_<index>", for example "mode_0".
    SingleChoiceSegmentedButtonRow(
        modifier = Modifier.fillMaxWidth().then(if (tag != null) Modifier.testTag(tag) else Modifier)
    ) {
        // An out-of-range selectedIndex, such as -1, leaves every segment unselected. itemShape
        // uses the index and the segment count to shape each segment for its place in the row.
        // Labels stay on one line and end in an ellipsis when they are too long.
        segments.forEachIndexed { index, (label, icon) ->
            SegmentedButton(
                selected = index == selectedIndex,
                onClick = { onSelect(index) },
                shape = SegmentedButtonDefaults.itemShape(index, segments.size),
                modifier = if (tag != null) Modifier.testTag("${tag}_$index") else Modifier,
                colors = SegmentedButtonDefaults.colors(
                    activeContainerColor = color,
                    activeContentColor = Color.White,
                    activeBorderColor = color,
                    inactiveContainerColor = appCard,
                    inactiveContentColor = textSecondary,
                    inactiveBorderColor = appBorder,
                ),
                icon = {
                    when (icon) {
                        is ImageVector -> Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp))
                        is Int -> Icon(painterResource(icon), contentDescription = null, modifier = Modifier.size(16.dp))
                    }
                },
                label = {
                    Text(label, style = MaterialTheme.typography.labelMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                },
            )
        }
    }
}
