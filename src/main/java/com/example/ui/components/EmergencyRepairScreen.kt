/*
 * Shows a full-screen recovery view with a status header, two recovery actions and collapsible
 * error details. The primary button first sets the local isRepairedMessage flag, which swaps the
 * header icon and title, and then calls onRepairAndRestart. The outlined button only forwards to
 * onResetPrefs. A text button toggles showDetails, which drives AnimatedVisibility around
 * EmergencyRepairDetails with the given errorMessage and stackTrace. Both flags are plain
 * remembered state, so they start over as false whenever this composable leaves the composition
 * and returns.
 */
package com.example.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.PrimaryViolet

/**
 * Help & Emergency View.
 */
@Composable
fun EmergencyRepairScreen(
    errorMessage: String,
    stackTrace: String,
    onRepairAndRestart: () -> Unit,
    onResetPrefs: () -> Unit,
) {
    // Starts false, so the crash details stay out of the composition until the user taps the
    // toggle.
    var showDetails by remember { mutableStateOf(false) }
    // Only the primary button sets this, and nothing on this screen sets it back to false, so
    // after one tap the header keeps its success state.
    var isRepairedMessage by remember { mutableStateOf(false) }
    // Created here rather than inside the Column, so the scroll position is kept across
    // recompositions caused by either flag.
    val scrollState = rememberScrollState()

    // The scaffold's innerPadding is applied before verticalScroll, so the scrollable area stays
    // inside the scaffold insets. The 24 dp horizontal and 32 dp vertical padding is applied after
    // it, so that padding scrolls along with the content.
    Scaffold(
        containerColor = Color(0xFF0F0E17),
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(scrollState)
                .padding(horizontal = 24.dp, vertical = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // Header
            Surface(
                modifier = Modifier.size(80.dp),
                shape = RoundedCornerShape(24.dp),
                color = Color(0xFF1F1D2E),
                shadowElevation = 8.dp,
            ) {
                // Receives the same flag as the title below, so the icon and the text switch
                // together.
                RepairStatusIcon(isRepairedMessage)
            }

            Spacer(Modifier.height(24.dp))

            Text(
                text = if (isRepairedMessage) "App erfolgreich repariert!" else "App-Selbstreparatur aktiv",
                color = Color.White,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineSmall.copy(fontSize = 24.sp, fontWeight = FontWeight.Bold),
            )

            Spacer(Modifier.height(10.dp))

            Text(
                text = "Frequent Habits hat ein Startproblem sicher abgefangen. Deine Gewohnheiten und Verlaufsdaten sind geschützt.",
                color = Color(0xFFA5A3BC),
                textAlign = TextAlign.Center,
                lineHeight = 22.sp,
                style = MaterialTheme.typography.bodyMedium,
            )

            Spacer(Modifier.height(32.dp))

            // Repair Action Buttons
            Button(
                onClick = {
                    isRepairedMessage = true
                    onRepairAndRestart()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryViolet),
            ) {
                repairButtonLabel()
            }

            Spacer(Modifier.height(12.dp))

            // Unlike the primary button, this changes no local state, so the header keeps its
            // current title after the reset callback runs.
            OutlinedButton(
                onClick = onResetPrefs,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFDDD6FE)),
            ) {
                resetButtonLabel()
            }

            Spacer(Modifier.height(24.dp))

            // Collapsible technical crash details
            TextButton(onClick = { showDetails = !showDetails }) {
                // Passes a lambda rather than the current value, so the label reads showDetails at
                // the moment it is invoked instead of capturing it at this call.
                detailsToggleLabel({ showDetails })
            }

            AnimatedVisibility(visible = showDetails) {
                // Composed only while visible or animating out, so a long stackTrace is not laid
                // out while the section is collapsed.
                EmergencyRepairDetails(errorMessage, stackTrace)
            }
        }
    }
}
