/*
 * Small composables for an emergency repair screen. A status icon turns from a violet wrench into
 * a green check. A label switches between showing and hiding technical details. A selectable
 * monospaced panel shows the error message and stack trace. All colours are fixed hex values
 * rather than theme colours, so these pieces look the same whatever theme state the app is in. Two
 * button-label contents are exposed as RowScope lambdas for the screen's buttons.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The pieces EmergencyRepairScreen draws; the two button labels are its ComposableSingletons.

internal val repairButtonLabel: @Composable RowScope.() -> Unit = lambda1951319466
internal val resetButtonLabel: @Composable RowScope.() -> Unit = lambdaNeg380802644

/** Wrench while the repair is offered, green check once it was pressed. */
@Composable
internal fun RepairStatusIcon(isRepaired: Boolean) {
    // The box fills the space it is given and centres the 40dp icon in it.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Icon(
            imageVector = if (isRepaired) Icons.Default.CheckCircle else Icons.Default.Build,
            contentDescription = null,
            tint = if (isRepaired) Color(0xFF4ADE80) else Color(0xFFA78BFA),
            modifier = Modifier.size(40.dp)
        )
    }
}

/**
 * The flag is read by calling the lambda each time the label composes. The texts are German only.
 */
@Composable
internal fun RowScope.detailsToggleLabel(showDetails: () -> Boolean) {
    Text(
        text = if (showDetails()) "Technische Details ausblenden" else "Technische Details anzeigen",
        color = Color(0xFFA5A3BC),
        fontSize = 13.sp
    )
}

/** The error and its stack trace, selectable so they can be copied into a report. */
@Composable
internal fun EmergencyRepairDetails(errorMessage: String, stackTrace: String) {
    // The dark fixed surface colour keeps the light monospace text readable.
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = Color(0xFF1F1D2E)) {
        // SelectionContainer lets the user long-press to select and copy the text.
        SelectionContainer {
            // A blank line separates the message from the trace. An 11sp monospace font keeps the
            // trace's frames aligned.
            Text(
                text = "$errorMessage\n\n$stackTrace",
                color = Color(0xFFDDD6FE),
                fontFamily = FontFamily.Monospace,
                fontSize = 11.sp,
                modifier = Modifier.padding(14.dp)
            )
        }
    }
}
