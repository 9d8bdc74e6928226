/*
 * Shows a modal bottom sheet for logging a value for one numeric habit on the view model's
 * selected date. It loads the habit by id from the database, closes itself if the habit is missing
 * or not numeric, and seeds an editable input string from the existing log or the habit's click
 * increment. For NUMBER or NUMERICAL habits with a time unit, it adds a timer gauge, a control
 * card and an audio picker, all driven by the shared FocusTimerManager flows. Local state (input
 * text, timer duration, chosen audio file) is handed down to the child composables together with
 * the view model and onDismiss.
 */
package com.example.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.FocusTimerManager
import com.example.data.Habit
import com.example.ui.HabitsViewModel
import com.example.ui.components.dialogs.addvalue.CircularTimerGauge
import com.example.ui.components.dialogs.addvalue.WidgetAddValueActionButtons
import com.example.ui.components.dialogs.addvalue.WidgetAddValueManualSection
import com.example.ui.components.dialogs.addvalue.WidgetTimerAudioPicker
import com.example.ui.components.dialogs.addvalue.WidgetTimerControlCard
import com.example.ui.theme.appCard
import com.example.ui.theme.textPrimary

/**
 * The function emits nothing until the habit lookup has finished, so the sheet appears only after
 * the load; habitId keys the load, the input state and the timer duration.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WidgetAddValueDialog(
    habitId: Int,
    viewModel: HabitsViewModel,
    language: String,
    onDismiss: () -> Unit
) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Both flows are collected with lifecycle awareness; the current log value below is derived
    // from them on every recomposition.
    val selectedDate by viewModel.selectedDate.collectAsStateWithLifecycle()
    val allLogs by viewModel.allLogs.collectAsStateWithLifecycle()

    // Habit is loaded asynchronously from the database
    var habitToLog by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<Habit?>(null) }
    var isLoaded by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }

    val context = androidx.compose.ui.platform.LocalContext.current

    // Re-runs only when habitId changes; isLoaded is set in finally so a failing query still ends
    // the wait, and habitToLog then stays null, which leads to dismissal below.
    androidx.compose.runtime.LaunchedEffect(habitId) {
        try {
            val dao = com.example.data.AppDatabase.getDatabase(context).habitDao()
            habitToLog = dao.getHabitByIdSuspend(habitId)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            isLoaded = true
        }
    }

    // Returning early here skips every later remember call until loading completes.
    if (!isLoaded) return

    // Dismissal runs in an effect rather than directly in composition, so onDismiss is invoked
    // once as a side effect instead of during rendering.
    val habit = habitToLog ?: run {
        androidx.compose.runtime.LaunchedEffect(Unit) {
            onDismiss()
        }
        return
    }

    // Safety absolute guard - do not allow BINARY to enter the dialog
    val isNumeric = habit.type == "NUMBER" || habit.type == "NUMERICAL" || (habit.targetValue > 1f && habit.type != "BINARY")
    if (!isNumeric) {
        androidx.compose.runtime.LaunchedEffect(Unit) {
            onDismiss()
        }
        return
    }

    // Only the log for this habit on the selected date counts; with no such log the value is 0.
    val log = allLogs.find { it.habitId == habit.id && it.date == selectedDate }
    val value = log?.value ?: 0f

    // State for manual log value edit
    var manualInputValue by androidx.compose.runtime.remember(habitId, value) { 
        val v = if (habit.isNegative && value == -2f) {
            "0"
        } else {
            if (value > 0) {
                if (value % 1 == 0f) value.toInt().toString() else value.toString()
            } else {
                // Return click increment value as starting manual input fallback
                val ci = habit.clickIncrement
                if (ci > 0f) {
                    if (ci % 1f == 0f) ci.toInt().toString() else ci.toString()
                } else {
                    "1" // Konsistent immer 1 Klick als absoluter Startwert!
                }
            }
        }
        androidx.compose.runtime.mutableStateOf(v) 
    }

    // Matching is exact after lowercasing and trimming, so " Min " counts as minutes, but "mins"
    // matches no list.
    val unitStr = habit.unit.lowercase().trim()
    val isMinuteUnit = unitStr in listOf("minuten", "minutes", "min", "minute", "m")
    val isHoursUnit = unitStr in listOf("stunden", "hours", "std", "hour", "h", "stunde")
    val isSecondUnit = unitStr in listOf("sekunden", "seconds", "sec", "s")
    val isTimeUnit = isMinuteUnit || isHoursUnit || isSecondUnit
    // The targetValue fallback in isNumeric is not enough here; the type must be NUMBER or
    // NUMERICAL.
    val isTimerSupported = (habit.type == "NUMBER" || habit.type == "NUMERICAL") && isTimeUnit
    // The target is read as minutes whatever the time unit. Examples: 25.7 gives 25, 0.5 truncates
    // to 0 and is raised to 1, and 0 or less gives 10.
    val defaultMins = remember(habit) {
        if (habit.targetValue > 0f) habit.targetValue.toInt().coerceAtLeast(1) else 10
    }

    // Example: 25 minutes become 1500 seconds.
    val initialTimerSecs = defaultMins * 60
    // Keyed only on habitId, so a changed target does not reset a duration the user already
    // adjusted.
    var timerDuration by androidx.compose.runtime.remember(habitId) { androidx.compose.runtime.mutableIntStateOf(initialTimerSecs) }

    // The timer flows are global; the comparison with habitId as a Long decides whether their
    // values belong to this habit or to another one.
    val activeHabitId by FocusTimerManager.activeHabitId.collectAsState()
    val isThisHabitActive = activeHabitId == habitId.toLong()
    val isActiveRunning by FocusTimerManager.isRunning.collectAsState()
    val activeSecondsRemaining by FocusTimerManager.secondsRemaining.collectAsState()
    val globalInitialSeconds by FocusTimerManager.initialSeconds.collectAsState()

    // States for Audio Soundscape management
    var importedAudios by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<List<java.io.File>>(emptyList()) }
    var selectedAudioFile by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<java.io.File?>(null) }

    // The lambda is remembered per context so the same instance serves the effect and the import
    // callback; the last saved name is restored only when nothing is selected yet, and a name
    // missing from the list leaves the selection null.
    val refreshAudios = androidx.compose.runtime.remember(context) {
        {
            val list = AudioSoundscapeManager.listImportedAudios(context)
            importedAudios = list
            val lastSelectedName = AudioSoundscapeManager.getLastSelectedAudio(context)
            if (selectedAudioFile == null && lastSelectedName.isNotEmpty()) {
                selectedAudioFile = list.find { it.name == lastSelectedName }
            }
        }
    }

    // Loads the imported audio list once after the habit has loaded.
    androidx.compose.runtime.LaunchedEffect(Unit) {
        refreshAudios()
    }

    // A cancelled picker returns a null uri and nothing happens; a successful import refreshes the
    // list, selects the new file and passes it to the shared timer.
    val audioPickerLauncher = androidx.activity.compose.rememberLauncherForActivityResult(
        contract = androidx.activity.result.contract.ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) {
            val newFile = AudioSoundscapeManager.importAudioFromUri(context, uri)
            if (newFile != null) {
                refreshAudios()
                selectedAudioFile = newFile
                FocusTimerManager.updateAudio(context, newFile)
                android.widget.Toast.makeText(
                    context,
                    com.example.tr(
                        language,
                        "Audio erfolgreich importiert: ${newFile.nameWithoutExtension}",
                        "აუდიო წარმატებით იმპორტირებულია: ${newFile.nameWithoutExtension}",
                        "已成功导入音频: ${newFile.nameWithoutExtension}",
                        "Audio imported successfully: ${newFile.nameWithoutExtension}"
                    ),
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            } else {
                // importAudioFromUri returned null, so the list and selection stay unchanged.
                android.widget.Toast.makeText(
                    context,
                    com.example.tr(
                        language,
                        "Import fehlgeschlagen. Bitte wähle eine gültige Audiodatei.",
                        "იმპორტი ვერ მოხერხდა",
                        "导入失败，请选择有效的音频文件。",
                        "Import failed. Please choose a valid audio file."
                    ),
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    // Skipping the partial state makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
        containerColor = appCard,
        contentColor = textPrimary,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp)
                .pointerInput(Unit) {
                    // A tap on empty sheet area clears focus and hides the keyboard, closing any
                    // open text field.
                    detectTapGestures(
                        onTap = {
                            focusManager.clearFocus(true)
                            keyboardController?.hide()
                        }
                    )
                },
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Header: title with habit name
            Text(
                text = "Log: ${habit.name}",
                style = MaterialTheme.typography.titleLarge.copy(
                    fontWeight = FontWeight.Bold,
                    fontSize = 22.sp
                ),
                color = Color.White,
                modifier = Modifier.padding(top = 4.dp, bottom = 4.dp)
            )

            if (isTimerSupported) {
                // When this habit owns the timer, the gauge shows the shared countdown; otherwise
                // it shows the local duration. Example: active with 300 of 1500 seconds left gives
                // 300 out of 1500; inactive with 1500 gives 1500 out of 1500.
                val displaySeconds = if (isThisHabitActive) activeSecondsRemaining else timerDuration
                val baseTotalSeconds = if (isThisHabitActive && globalInitialSeconds > 0) globalInitialSeconds else timerDuration
                val isTimerRunning = isThisHabitActive && isActiveRunning
                // True while this habit is active with a positive total, whether running or
                // paused, so the gauge stays locked during a pause too.
                val isTimerRunningOrPaused = isThisHabitActive && baseTotalSeconds > 0

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularTimerGauge(
                        displaySeconds = displaySeconds,
                        totalSeconds = baseTotalSeconds,
                        isTimerRunning = isTimerRunning,
                        isLocked = isTimerRunningOrPaused,
                        language = language,
                        onAdjustManualSeconds = { newSeconds ->
                            if (!isTimerRunning && !isTimerRunningOrPaused) {
                                // Only an unlocked gauge may change the local duration; the
                                // running check is already implied by the locked check.
                                timerDuration = newSeconds
                            }
                        }
                    )
                }

                // The card receives both the displayed and the global remaining seconds plus the
                // local duration, and can write the duration back through onResetTimerDuration.
                WidgetTimerControlCard(
                    context = context,
                    habit = habit,
                    selectedDate = selectedDate,
                    currentValue = value,
                    selectedAudioFile = selectedAudioFile,
                    isCurrentHabitInTimer = isThisHabitActive,
                    globalIsRunning = isActiveRunning,
                    timerSecondsRemaining = displaySeconds,
                    initialTimerSeconds = baseTotalSeconds,
                    globalSecondsRemaining = activeSecondsRemaining,
                    timerDurationSeconds = timerDuration,
                    defaultMinutes = defaultMins,
                    manualInputValue = manualInputValue,
                    viewModel = viewModel,
                    onResetTimerDuration = { newDuration ->
                        timerDuration = newDuration
                    },
                    onDismiss = onDismiss
                )

                // Picking an existing file only updates local state here, while an import also
                // hands the file to FocusTimerManager.
                WidgetTimerAudioPicker(
                    context = context,
                    language = language,
                    importedAudios = importedAudios,
                    selectedAudioFile = selectedAudioFile,
                    onAudioSelected = { selectedAudioFile = it },
                    onImportAudio = {
                        try {
                            // Any exception from launching the document picker is printed and
                            // otherwise ignored, leaving the sheet open.
                            audioPickerLauncher.launch(AudioSoundscapeManager.AUDIO_MIME_TYPES)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                )
            }

            // Manuelle Eingabe
            WidgetAddValueManualSection(
                habit = habit,
                language = language,
                manualInputValue = manualInputValue,
                onInputValueChange = { manualInputValue = it }
            )

            // The manual section and the action buttons follow for every numeric habit, timer or
            // not; the buttons also get timerDuration and whether this habit owns the timer.
            Spacer(modifier = Modifier.height(6.dp))

            // Action buttons
            WidgetAddValueActionButtons(
                context = context,
                habit = habit,
                selectedDate = selectedDate,
                manualInputValue = manualInputValue,
                timerDurationSeconds = timerDuration,
                isCurrentHabitInTimer = isThisHabitActive,
                viewModel = viewModel,
                language = language,
                onDismiss = onDismiss
            )
        }
    }
}
