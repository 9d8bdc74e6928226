/*
 * A three-step wizard screen for creating a new habit or editing an existing one. It seeds many
 * saveable state values from the habit being edited, or from defaults. The stored frequency string
 * and specificDays text are decoded into separate controls such as counts, modes, weekday,
 * month-day and year-day selections. Those values and their setter lambdas go to the three step
 * composables. On save, CreateHabitSaveHandler assembles them and calls onSave. In edit mode,
 * performSave may first raise a type-change or start-date warning, whose confirm callbacks then
 * run executeSave. Moving past step 1 requires a non-blank name.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.example.data.EffectiveDateHelper
import com.example.data.Habit
import com.example.data.HabitFolder
import com.example.data.MilestoneReward
import com.example.tr
import com.example.ui.HabitIconMapping
import com.example.ui.screens.createhabit.CreateHabitDialogsOverlay
import com.example.ui.screens.createhabit.CreateHabitHeaderOverlay
import com.example.ui.screens.createhabit.CreateHabitNavigationButtons
import com.example.ui.screens.createhabit.CreateHabitSaveHandler
import com.example.ui.screens.createhabit.CreateHabitStepBasis
import com.example.ui.screens.createhabit.CreateHabitStepExtras
import com.example.ui.screens.createhabit.CreateHabitStepSchedule
import com.example.ui.screens.createhabit.HabitWizardStepper
import com.example.ui.theme.AppBg
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.ZoneId
import java.util.Locale

// Savers that store wizard collections as ArrayLists so they survive process death.
private val intSetSaver: Saver<Set<Int>, ArrayList<Int>> = Saver(
    save = { ArrayList(it) },
    restore = { it.map { n -> n as Int }.toSet() }
)

/**
 * The list is copied into an ArrayList on save and restored as a plain List; used for reminder
 * times and for the yearly date entries.
 */
private val stringListSaver: Saver<List<String>, ArrayList<String>> = Saver(
    save = { ArrayList(it) },
    restore = { it.toList() }
)

/**
 * Same save/restore shape as stringListSaver, applied to the milestone reward list.
 */
private val milestoneRewardSaver: Saver<List<MilestoneReward>, ArrayList<MilestoneReward>> = Saver(
    save = { ArrayList(it) },
    restore = { it.toList() }
)

/**
 * A null editingHabit means create mode, and every field starts from its default. activeHabits
 * supplies the habits this one can be stacked on, without the habit being edited. onSave receives
 * thirty values in its own order, which differs from the save handler's callback order. Text is
 * localised by passing language to tr.
 */
@Composable
fun CreateHabitScreen(
    editingHabit: Habit? = null,
    initialMilestoneRewards: List<MilestoneReward> = emptyList(),
    initialStackedHabitId: Int? = null,
    activeHabits: List<Habit> = emptyList(),
    allFolders: List<HabitFolder> = emptyList(),
    language: String,
    onCreateFolder: ((String, String, String) -> Int)? = null,
    onDismiss: () -> Unit,
    onSave: (
        name: String,
        description: String,
        type: String,
        targetValue: Float,
        clickIncrement: Float,
        longPressIncrement: Float?,
        unit: String,
        frequency: String,
        specificDays: String?,
        color: String,
        icon: String,
        category: String,
        isNegative: Boolean,
        startDate: Long,
        reminderEnabled: Boolean,
        reminderHour: Int,
        reminderMinute: Int,
        customReminders: String,
        milestoneRewards: List<MilestoneReward>,
        why: String,
        stackedOnHabitId: Int?,
        minimalViableValue: Float?,
        minimalViableText: String?,
        isFinishable: Boolean,
        totalTargetValue: Float?,
        difficulty: String,
        folderId: Int?,
        challengeMode: String,
        challengeSuccessRate: Int,
        isAggregateSum: Boolean
    ) -> Unit
) {
    // One scroll state serves all three steps; every step change scrolls it back to the top.
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    val isEditMode = editingHabit != null
    // Is -1 in create mode; used only to drop the edited habit from the stack candidates passed to
    // step 3.
    val editingHabitId = editingHabit?.id ?: -1
    // The original type, polarity and start date are held apart from the editable state so that
    // performSave and the step flags can detect changes.
    val originalIsNegative = editingHabit?.isNegative
    val originalType = editingHabit?.type
    val originalStartDateMillis = editingHabit?.startDate
    // One key value for all fields below: dozens of separate `editingHabit?.id` safe calls exhaust
    // the Kotlin compiler's data-flow analysis.
    val editingKey = editingHabit?.id

    // Keyed on editingKey, so passing a different habit (or none) discards the saved value and
    // re-seeds it from the new source.
    var name by rememberSaveable(editingKey) { mutableStateOf(editingHabit?.name ?: "") }
    // Not keyed, so it keeps its value across a change of editingHabit; set by the save and step
    // checks, and changed by step 1 through its callback.
    var nameError by rememberSaveable { mutableStateOf(false) }
    var description by rememberSaveable(editingKey) { mutableStateOf(editingHabit?.description ?: "") }
    var isNegative by rememberSaveable(editingKey) { mutableStateOf(editingHabit?.isNegative ?: false) }
    // The colour and icon strings are lookup keys: selectedColor goes through
    // HabitIconMapping.getColor, and icons are matched against the first element of each icon list
    // entry.
    var selectedColor by rememberSaveable(editingKey) { mutableStateOf(editingHabit?.color ?: "purple") }
    var selectedIcon by rememberSaveable(editingKey) { mutableStateOf(editingHabit?.icon ?: "fitness_center") }
    var iconSearchQuery by rememberSaveable { mutableStateOf("") }
    var category by rememberSaveable(editingKey) { mutableStateOf(editingHabit?.category ?: "Sonstiges") }
    var selectedFolderId by rememberSaveable(editingKey) { mutableStateOf(editingHabit?.folderId) }
    var type by rememberSaveable(editingKey) { mutableStateOf(editingHabit?.type ?: "BINARY") }
    var unit by rememberSaveable(editingKey) { mutableStateOf(editingHabit?.unit ?: "") }
    // Whole numbers drop the decimal part, so 5.0 shows as "5" and 2.5 as "2.5"; with no habit, or
    // a target of zero or less, the field starts at "1".
    var targetValueStr by rememberSaveable(editingKey) {
        mutableStateOf(
            if (editingHabit != null && editingHabit.targetValue > 0f) {
                if (editingHabit.targetValue % 1f == 0f) editingHabit.targetValue.toInt().toString()
                else editingHabit.targetValue.toString()
            } else "1"
        )
    }
    // Same formatting rule as the target: a positive increment of 3.0 shows as "3"; otherwise the
    // field starts at "1".
    var clickIncrementStr by rememberSaveable(editingKey) {
        mutableStateOf(
            if (editingHabit != null && editingHabit.clickIncrement > 0f) {
                if (editingHabit.clickIncrement % 1f == 0f) editingHabit.clickIncrement.toInt().toString()
                else editingHabit.clickIncrement.toString()
            } else "1"
        )
    }
    // Unlike the two fields above, a missing or non-positive long-press increment gives an empty
    // field rather than "1".
    var longPressIncrementStr by rememberSaveable(editingKey) {
        val longPress = editingHabit?.longPressIncrement
        mutableStateOf(
            if (longPress != null && longPress > 0f) {
                if (longPress % 1f == 0f) longPress.toInt().toString() else longPress.toString()
            } else ""
        )
    }
    // A stored "EVERYDAY", or no habit at all, becomes "DAILY"; any other stored frequency string
    // is kept unchanged.
    var frequency by rememberSaveable(editingKey) {
        val storedFrequency = editingHabit?.frequency
        mutableStateOf(if (storedFrequency == "EVERYDAY" || storedFrequency == null) "DAILY" else storedFrequency)
    }
    // specificDays is read as comma-separated integers, so "1, 3,5" gives {1, 3, 5} and
    // non-numeric parts are dropped. If nothing parses, as with "3:rolling", the set falls back to
    // {1, 2, 3, 4, 5}. The state object is kept so that DayToggleHandler can mutate it.
    val specificDaysSetState = rememberSaveable(editingKey, stateSaver = intSetSaver) {
        val parsed = editingHabit?.specificDays?.split(",")?.mapNotNull { it.trim().toIntOrNull() }?.toSet()
        mutableStateOf(if (parsed.isNullOrEmpty()) setOf(1, 2, 3, 4, 5) else parsed)
    }
    var specificDaysSet by specificDaysSetState
    // Periodic frequencies store their count before an optional ":mode" suffix.
    var timesWeekly by rememberSaveable(editingKey) {
        val specificDays = editingHabit?.specificDays ?: ""
        val parsed = (if (specificDays.contains(":")) specificDays.substringBefore(":") else specificDays)
            .toIntOrNull() ?: 3
        mutableIntStateOf(if (editingHabit?.frequency == "TIMES_WEEKLY") parsed else 3)
    }
    // The monthly count uses the same parsing: TIMES_MONTHLY with "10:rolling" gives 10, and the
    // default is 15.
    var targetDaysPerMonth by rememberSaveable(editingKey) {
        val specificDays = editingHabit?.specificDays ?: ""
        val parsed = (if (specificDays.contains(":")) specificDays.substringBefore(":") else specificDays)
            .toIntOrNull() ?: 15
        mutableIntStateOf(if (editingHabit?.frequency == "TIMES_MONTHLY") parsed else 15)
    }
    // The yearly count uses the same parsing, with a default of 50 for other frequencies or
    // unparsable text.
    var targetDaysPerYear by rememberSaveable(editingKey) {
        val specificDays = editingHabit?.specificDays ?: ""
        val parsed = (if (specificDays.contains(":")) specificDays.substringBefore(":") else specificDays)
            .toIntOrNull() ?: 50
        mutableIntStateOf(if (editingHabit?.frequency == "TIMES_YEARLY") parsed else 50)
    }
    // The mode is taken from the suffix only for the three periodic frequencies: TIMES_WEEKLY with
    // "3:calendar" gives "CALENDAR", while "3" with no suffix, or any other frequency, gives
    // "ROLLING".
    var periodicMode by rememberSaveable(editingKey) {
        val specificDays = editingHabit?.specificDays ?: ""
        val parsedMode = when {
            specificDays.contains(":calendar") -> "CALENDAR"
            specificDays.contains(":rolling") -> "ROLLING"
            else -> null
        }
        mutableStateOf(
            if (editingHabit != null &&
                listOf("TIMES_WEEKLY", "TIMES_MONTHLY", "TIMES_YEARLY").contains(editingHabit.frequency) &&
                parsedMode != null
            ) parsedMode else "ROLLING"
        )
    }
    // Maps the periodic frequency to the period selector; every other frequency, DAILY included,
    // starts on "WEEK".
    var periodType by rememberSaveable(editingKey) {
        mutableStateOf(
            when (editingHabit?.frequency) {
                "TIMES_MONTHLY" -> "MONTH"
                "TIMES_YEARLY" -> "YEAR"
                else -> "WEEK"
            }
        )
    }
    // Chosen only from the specificDays prefix, without checking frequency: "month:…" gives MONTH,
    // "year:…" gives YEAR, and anything else gives WEEK.
    var specificType by rememberSaveable(editingKey) {
        val specificDays = editingHabit?.specificDays ?: ""
        mutableStateOf(
            when {
                specificDays.startsWith("month:") -> "MONTH"
                specificDays.startsWith("year:") -> "YEAR"
                else -> "WEEK"
            }
        )
    }
    // 32 stands for the last day of the month.
    val selectedMonthDaysState = rememberSaveable(editingKey, stateSaver = intSetSaver) {
        val specificDays = editingHabit?.specificDays ?: ""
        if (specificDays.startsWith("month:")) {
            // For example, "month:1,15,L" decodes to {1, 15, 32}; entries that are not numbers and
            // not one of the last-day tokens are dropped.
            val days = specificDays.removePrefix("month:").split(",").mapNotNull {
                when (it) {
                    "L", "32", "last" -> 32
                    else -> it.trim().toIntOrNull()
                }
            }.toSet()
            // An empty result, like a missing "month:" prefix, falls back to days 1 and 15.
            mutableStateOf(if (days.isEmpty()) setOf(1, 15) else days)
        } else {
            mutableStateOf(setOf(1, 15))
        }
    }
    var selectedMonthDays by selectedMonthDaysState
    var selectedYearDays by rememberSaveable(editingKey, stateSaver = stringListSaver) {
        val specificDays = editingHabit?.specificDays ?: ""
        if (specificDays.startsWith("year:")) {
            // Year entries are kept as trimmed, non-blank strings taken after the "year:" prefix;
            // they are not parsed any further here.
            mutableStateOf(specificDays.removePrefix("year:").split(",").map { it.trim() }.filter { it.isNotBlank() })
        } else {
            mutableStateOf(emptyList())
        }
    }
    // Reads the count before any suffix, so INTERVAL with "5:alternate" gives 5; other frequencies
    // or unparsable text give 2.
    var intervalDays by rememberSaveable(editingKey) {
        var specificDays = editingHabit?.specificDays ?: ""
        if (specificDays.contains(":")) {
            specificDays = specificDays.substringBefore(":")
        }
        var days = 2
        if (editingHabit?.frequency == "INTERVAL") {
            days = specificDays.toIntOrNull() ?: 2
        }
        mutableIntStateOf(days)
    }
    // Flexible unless specificDays contains ":alternate"; a new habit therefore starts flexible.
    var isFlexibleInterval by rememberSaveable(editingKey) {
        mutableStateOf(!(editingHabit?.specificDays ?: "").contains(":alternate"))
    }
    var startDateMillis by rememberSaveable(editingKey) {
        mutableLongStateOf(editingHabit?.startDate ?: EffectiveDateHelper.defaultHabitStartMillis())
    }
    // The dialog flags are not keyed, so an open dialog stays open across a change of editingHabit
    // and is restored after process death.
    var showStartDatePicker by rememberSaveable { mutableStateOf(false) }
    var showStartDateWarningDialog by rememberSaveable { mutableStateOf(false) }
    var showTypeChangeWarningDialog by rememberSaveable { mutableStateOf(false) }
    var reminderEnabled by rememberSaveable(editingKey) {
        mutableStateOf(editingHabit?.reminderEnabled ?: false)
    }
    // The primary reminder is formatted with Locale.US as zero-padded "HH:mm", so hour 7 and
    // minute 5 give "07:05". Custom reminders are appended from the comma list, then duplicates
    // are removed and the list is sorted as strings.
    var remindersList by rememberSaveable(editingKey, stateSaver = stringListSaver) {
        if (editingHabit == null) {
            mutableStateOf(emptyList())
        } else {
            val reminders = mutableListOf<String>()
            if (editingHabit.reminderEnabled) {
                reminders.add(
                    String.format(Locale.US, "%02d:%02d", editingHabit.reminderHour, editingHabit.reminderMinute)
                )
            }
            if (editingHabit.customReminders.isNotBlank()) {
                reminders.addAll(editingHabit.customReminders.split(",").map { it.trim() }.filter { it.isNotBlank() })
            }
            mutableStateOf(reminders.distinct().sorted())
        }
    }
    // The custom-time dialog serves two purposes: reminderToEditTime null means adding a time, and
    // a value means that time is replaced on confirm.
    var showAddCustomDialog by rememberSaveable { mutableStateOf(false) }
    var reminderToEditTime by rememberSaveable { mutableStateOf<String?>(null) }
    // Unlike the target, there is no positivity check here: a stored 0.0 shows as "0", and only
    // null gives an empty field.
    var minimalViableValueStr by rememberSaveable(editingKey) {
        val minimalValue = editingHabit?.minimalViableValue
        mutableStateOf(
            if (minimalValue != null) {
                if (minimalValue % 1f == 0f) minimalValue.toInt().toString() else minimalValue.toString()
            } else ""
        )
    }
    var minimalViableText by rememberSaveable(editingKey) {
        mutableStateOf(editingHabit?.minimalViableText ?: "")
    }
    var placeholderWhy by rememberSaveable(editingKey) { mutableStateOf(editingHabit?.why ?: "") }
    // Also keyed on initialStackedHabitId; the edited habit's own stack id takes precedence over
    // the initial one.
    var stackedOnHabitId by rememberSaveable(editingKey, initialStackedHabitId) {
        mutableStateOf(editingHabit?.stackedOnHabitId ?: initialStackedHabitId)
    }
    var isFinishable by rememberSaveable(editingKey) { mutableStateOf(editingHabit?.isFinishable ?: false) }
    var difficulty by rememberSaveable(editingKey) { mutableStateOf(editingHabit?.difficulty ?: "MEDIUM") }
    var challengeMode by rememberSaveable(editingKey) {
        mutableStateOf(editingHabit?.challengeMode ?: "ACCUMULATE")
    }
    var challengeSuccessRate by rememberSaveable(editingKey) {
        mutableIntStateOf(editingHabit?.challengeSuccessRate ?: 90)
    }
    var totalTargetValueStr by rememberSaveable(editingKey) {
        val totalTarget = editingHabit?.totalTargetValue
        mutableStateOf(
            if (totalTarget != null) {
                if (totalTarget % 1f == 0f) totalTarget.toInt().toString() else totalTarget.toString()
            } else ""
        )
    }
    var isAggregateSum by rememberSaveable(editingKey) { mutableStateOf(editingHabit?.isAggregateSum ?: false) }
    // Seeded from initialMilestoneRewards rather than from editingHabit; step 3 and the reward
    // dialog add and remove entries.
    var milestoneRewards by rememberSaveable(editingKey, stateSaver = milestoneRewardSaver) {
        mutableStateOf(initialMilestoneRewards.ifEmpty { emptyList() })
    }
    var showAddRewardDialog by rememberSaveable { mutableStateOf(false) }
    // Plain remember, so an open explanation is not restored after recreation; each step's info
    // callback sets the title/text pair, and the overlay clears it.
    var activeExplanation by remember { mutableStateOf<Pair<String, String>?>(null) }
    val nameFocusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Always in the range 1..3: every change goes through onStepSelected's clamp or the back
    // handler's floor of 1.
    var currentStep by rememberSaveable { mutableIntStateOf(1) }
    // Saved, so after restoration the effect sees its key already applied and does not overwrite
    // the user's stack and folder choices. For example, editing id 7 with no initial stack gives
    // "7:null".
    var appliedEffectKey by rememberSaveable { mutableStateOf<String?>(null) }
    val effectKey = "${editingHabit?.id}:$initialStackedHabitId"

    // Runs on first composition and whenever the habit or the initial stack id changes, but not
    // when state is restored for the same keys. It overwrites the stack and folder values held in
    // saveable state with the habit's values.
    LaunchedEffect(editingHabit?.id, initialStackedHabitId) {
        if (appliedEffectKey == effectKey) return@LaunchedEffect
        appliedEffectKey = effectKey
        stackedOnHabitId = editingHabit?.stackedOnHabitId ?: initialStackedHabitId
        selectedFolderId = editingHabit?.folderId
        // In edit mode the effect stops here, leaving the step unchanged and requesting no focus.
        if (editingHabit != null) return@LaunchedEffect
        currentStep = 1
        // Waits 200 ms before focusing. FocusRequester.requestFocus throws if the name field is
        // not yet attached, and the catch ignores that case.
        delay(200)
        try {
            nameFocusRequester.requestFocus()
            keyboardController?.show()
        } catch (_: Exception) {}
    }

    // Enabled only past step 1, so on step 1 the back press reaches the enclosing handler instead.
    BackHandler(enabled = currentStep > 1) {
        currentStep = (currentStep - 1).coerceAtLeast(1)
        coroutineScope.launch { scrollState.animateScrollTo(0) }
    }

    val activeColor = HabitIconMapping.getColor(selectedColor)
    val iconList = remember { HabitIconMapping.iconList }
    // Recomputed only when the query changes; a case-insensitive substring match on the icon name,
    // with a blank query returning the full list.
    val filteredIcons = remember(iconSearchQuery) {
        if (iconSearchQuery.isBlank()) iconList
        else iconList.filter { it.first.contains(iconSearchQuery, ignoreCase = true) }
    }
    // Converts the millis to a local date in the system zone and formats it as day.month.year with
    // two-digit day and month, so day 3 of month 7 gives "03.07." followed by the year.
    val formattedStart = remember(startDateMillis) {
        Instant.ofEpochMilli(startDateMillis).atZone(ZoneId.systemDefault()).toLocalDate()
    }.let { "${it.dayOfMonth.toString().padStart(2, '0')}.${it.monthValue.toString().padStart(2, '0')}.${it.year}" }

    // On a blank name it flags the error, returns to step 1, scrolls up and focuses the field;
    // otherwise it hands all state to the handler. The type is Any because one branch yields the
    // launched Job and the other yields Unit. periodicMode and isFlexibleInterval are read into
    // locals first.
    val executeSave: () -> Any = {
        val currentPeriodicMode = periodicMode
        val flexibleInterval = isFlexibleInterval
        if (name.isBlank()) {
            nameError = true
            if (currentStep != 1) {
                currentStep = 1
            }
            coroutineScope.launch {
                scrollState.animateScrollTo(0)
                try {
                    nameFocusRequester.requestFocus()
                    keyboardController?.show()
                } catch (_: Exception) {}
            }
        } else {
            // Receives the raw text fields and selections; it builds the stored values and invokes
            // the trailing lambda, which reorders them into onSave's parameters (description, for
            // instance, is handler position 18 but onSave position 2).
            CreateHabitSaveHandler.buildSaveParamsAndSave(
                name,
                targetValueStr,
                clickIncrementStr,
                longPressIncrementStr,
                frequency,
                specificDaysSet,
                timesWeekly,
                targetDaysPerMonth,
                targetDaysPerYear,
                intervalDays,
                flexibleInterval,
                currentPeriodicMode,
                specificType,
                selectedMonthDays,
                selectedYearDays.toSet(),
                remindersList,
                type,
                minimalViableValueStr,
                minimalViableText,
                isFinishable,
                totalTargetValueStr,
                unit,
                isNegative,
                category,
                selectedIcon,
                selectedColor,
                startDateMillis,
                reminderEnabled,
                description,
                milestoneRewards,
                placeholderWhy,
                stackedOnHabitId,
                difficulty,
                selectedFolderId,
                challengeMode,
                challengeSuccessRate,
                isAggregateSum
            ) { n, neg, cat, ic, col, t, u, tv, ci, lpi, f, sd, ft, re, rh, rm, ar, d, mr, mvv, mvt, w, so, fin, ttv, dif, fid, cm, csr, agg ->
                // The handler's argument order differs from this screen's onSave.
                onSave(n, d, t, tv, ci, lpi, u, f, ft, col, ic, cat, neg, sd, re, rh, rm, ar, mr, w, so, mvv, mvt, fin, ttv, dif, fid, cm, csr, agg)
            }
            // Makes the save branch produce Unit, so the lambda's result does not depend on the
            // handler's return type.
            Unit
        }
    }

    // When editing, a changed type/polarity or a later start date asks for confirmation first.
    val performSave: () -> Any = {
        if (isEditMode && originalType != null && originalIsNegative != null && originalStartDateMillis != null) {
            // Any difference in type or in polarity counts as a type change. The start-date test
            // compares local dates, so moving the start within the same day does not warn. All
            // three originals are set only in edit mode, which is why create mode always saves
            // directly.
            val typeChanged = !(originalType == type && originalIsNegative == isNegative)
            val originalStart = Instant.ofEpochMilli(originalStartDateMillis)
                .atZone(ZoneId.systemDefault()).toLocalDate()
            val startMovedLater = Instant.ofEpochMilli(startDateMillis)
                .atZone(ZoneId.systemDefault()).toLocalDate().isAfter(originalStart)
            // The type warning takes priority; its confirm handler still checks the start date, so
            // both dialogs can appear one after the other before saving.
            if (typeChanged) {
                showTypeChangeWarningDialog = true
                Unit
            } else if (startMovedLater) {
                showStartDateWarningDialog = true
                Unit
            } else {
                executeSave()
            }
        } else {
            executeSave()
        }
    }

    // The target is clamped first, so 0 becomes 1 and 5 becomes 3. Asking for step 2 or 3 with a
    // blank name sends the user to step 1 with the error shown. Selecting the current step does
    // nothing, which also makes "back" from step 1 a no-op.
    val onStepSelected: (Int) -> Unit = { step ->
        val targetStep = step.coerceIn(1, 3)
        if (targetStep > 1 && name.isBlank()) {
            nameError = true
            currentStep = 1
            coroutineScope.launch {
                scrollState.animateScrollTo(0)
                try {
                    nameFocusRequester.requestFocus()
                    keyboardController?.show()
                } catch (_: Exception) {}
            }
        } else if (targetStep != currentStep) {
            // Hides the keyboard so it does not stay open over the next step's content.
            keyboardController?.hide()
            currentStep = targetStep
            coroutineScope.launch { scrollState.animateScrollTo(0) }
        }
    }

    Box(
        modifier = Modifier.fillMaxSize().background(AppBg),
        contentAlignment = Alignment.TopStart
    ) {
        // The navigation-bar and IME paddings keep the bottom buttons above the system bar and the
        // keyboard.
        Column(modifier = Modifier.fillMaxSize().navigationBarsPadding().imePadding()) {
            // The title picks one of five language variants through tr. A header done action
            // exists only in edit mode, which allows saving from any step.
            CreateHabitHeaderOverlay(
                title = if (isEditMode) {
                    tr(language, "Gewohnheit bearbeiten", "ჩვევის რედაქტირება", "编辑习惯", "Edit Habit", "Modifier l'habitude")
                } else {
                    tr(language, "Neue Gewohnheit", "ახალი ჩვევა", "新习惯", "New Habit", "Nouvelle habitude")
                },
                language = language,
                onCancel = onDismiss,
                accentColor = activeColor,
                onDone = if (isEditMode) { { performSave() } } else null
            ) {
                // Tapping a step in the stepper goes through the same gate as the next/back
                // buttons.
                HabitWizardStepper(currentStep, activeColor, language, onStepSelected)
            }

            // weight(1f) gives the scrolling area all the height left between the header and the
            // navigation buttons.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(scrollState)
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Keyed on currentStep, so changing the step cross-fades between the step
                // contents.
                AnimatedContent(
                    targetState = currentStep,
                    transitionSpec = { fadeIn() togetherWith fadeOut() },
                    label = "wizard_step_transition"
                ) { step ->
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(14.dp)
                    ) {
                        // Step 1 and step 2 are matched explicitly; any other value shows the
                        // extras step.
                        when (step) {
                            // The second-to-last flag is true only when editing and the polarity
                            // differs from the original, so the step can show a change notice.
                            1 -> CreateHabitStepBasis(
                                language,
                                name,
                                { name = it },
                                nameError,
                                { nameError = it },
                                description,
                                { description = it },
                                nameFocusRequester,
                                selectedColor,
                                { selectedColor = it },
                                selectedIcon,
                                { selectedIcon = it },
                                iconSearchQuery,
                                { iconSearchQuery = it },
                                activeColor,
                                filteredIcons,
                                isNegative,
                                { isNegative = it },
                                isEditMode,
                                isEditMode && originalIsNegative != isNegative,
                                { title, text -> activeExplanation = title to text }
                            )
                            // Receives a type-changed flag built like step 1's polarity flag.
                            // Weekday and month-day toggles get the state objects themselves. Year
                            // entries are added with distinct() to avoid duplicates and removed by
                            // value.
                            2 -> CreateHabitStepSchedule(
                                language,
                                activeColor,
                                isNegative,
                                isEditMode,
                                isEditMode && originalType != type,
                                type,
                                { type = it },
                                targetValueStr,
                                { targetValueStr = it },
                                clickIncrementStr,
                                { clickIncrementStr = it },
                                longPressIncrementStr,
                                { longPressIncrementStr = it },
                                unit,
                                { unit = it },
                                frequency,
                                { frequency = it },
                                periodType,
                                { periodType = it },
                                timesWeekly,
                                { timesWeekly = it },
                                targetDaysPerMonth,
                                { targetDaysPerMonth = it },
                                targetDaysPerYear,
                                { targetDaysPerYear = it },
                                periodicMode,
                                { periodicMode = it },
                                isAggregateSum,
                                { isAggregateSum = it },
                                specificType,
                                { specificType = it },
                                specificDaysSet,
                                DayToggleHandler(specificDaysSetState),
                                selectedMonthDays,
                                MonthDayToggle(selectedMonthDaysState),
                                selectedYearDays.toSet(),
                                { selectedYearDays = (selectedYearDays + it).distinct() },
                                { selectedYearDays = selectedYearDays - it },
                                intervalDays,
                                { intervalDays = it },
                                isFlexibleInterval,
                                { isFlexibleInterval = it },
                                startDateMillis,
                                formattedStart,
                                { showStartDatePicker = true },
                                { title, text -> activeExplanation = title to text }
                            )
                            else -> CreateHabitStepExtras(
                                language,
                                activeColor,
                                name,
                                selectedIcon,
                                frequency,
                                timesWeekly,
                                targetDaysPerMonth,
                                targetDaysPerYear,
                                specificType,
                                specificDaysSet,
                                selectedMonthDays,
                                selectedYearDays.toSet(),
                                intervalDays,
                                unit,
                                remindersList,
                                {
                                    // Clearing the edit target before opening makes the dialog add
                                    // a new time.
                                    reminderToEditTime = null
                                    showAddCustomDialog = true
                                },
                                { index ->
                                    remindersList = remindersList - remindersList[index]
                                    // Removing the last reminder also switches reminders off, so
                                    // an empty list never stays enabled.
                                    if (remindersList.isEmpty()) {
                                        reminderEnabled = false
                                    }
                                },
                                { _, time ->
                                    reminderToEditTime = time
                                    // Remembering the tapped time makes the dialog's confirm
                                    // replace it instead of adding.
                                    showAddCustomDialog = true
                                },
                                allFolders,
                                selectedFolderId,
                                { selectedFolderId = it },
                                onCreateFolder,
                                formattedStart,
                                type,
                                placeholderWhy,
                                { placeholderWhy = it },
                                minimalViableValueStr,
                                minimalViableText,
                                { value ->
                                    if (type == "BINARY") minimalViableText = value else minimalViableValueStr = value
                                },
                                stackedOnHabitId,
                                { stackedOnHabitId = it?.id },
                                activeHabits.filter { it.id != editingHabitId },
                                isNegative,
                                targetValueStr,
                                isFinishable,
                                { isFinishable = it },
                                totalTargetValueStr,
                                { totalTargetValueStr = it },
                                difficulty,
                                { difficulty = it },
                                challengeMode,
                                { challengeMode = it },
                                challengeSuccessRate,
                                { challengeSuccessRate = it },
                                milestoneRewards,
                                { showAddRewardDialog = true },
                                { reward -> milestoneRewards = milestoneRewards - reward },
                                { title, text -> activeExplanation = title to text }
                            )
                        }
                    }
                }
            }

            // Three steps in total. Back and next both go through onStepSelected, so the name gate
            // applies; the final action runs performSave, including its warnings.
            CreateHabitNavigationButtons(
                currentStep,
                3,
                isEditMode,
                language,
                activeColor,
                onDismiss,
                { onStepSelected(currentStep - 1) },
                { onStepSelected(currentStep + 1) },
                { performSave() }
            )
        }

        // Every dialog is driven by the flags above; each callback clears its own flag so the
        // dialog closes.
        CreateHabitDialogsOverlay(
            showStartDatePicker,
            startDateMillis,
            { millis ->
                startDateMillis = millis
                showStartDatePicker = false
            },
            { showStartDatePicker = false },
            showAddRewardDialog,
            { newReward ->
                milestoneRewards = milestoneRewards + newReward
                showAddRewardDialog = false
            },
            { showAddRewardDialog = false },
            activeExplanation,
            { activeExplanation = null },
            showAddCustomDialog,
            reminderToEditTime,
            { hour, minute ->
                val time = String.format(Locale.US, "%02d:%02d", hour, minute)
                // When editing, the old time is removed before the new one is added. For example,
                // ["07:00", "21:00"] with "21:00" changed to 08:30 becomes ["07:00", "08:30"]
                // after distinct and sort.
                val updated = if (reminderToEditTime != null) {
                    remindersList.filter { it != reminderToEditTime } + time
                } else {
                    remindersList + time
                }
                remindersList = updated.distinct().sorted()
                reminderToEditTime = null
                showAddCustomDialog = false
                // Confirming any time turns reminders on.
                reminderEnabled = true
            },
            {
                // Cancelling clears the edit target and switches reminders off only if the list is
                // empty.
                showAddCustomDialog = false
                reminderToEditTime = null
                if (remindersList.isEmpty()) {
                    reminderEnabled = false
                }
            },
            showStartDateWarningDialog,
            {
                showStartDateWarningDialog = false
                // Confirming the start-date warning saves right away, since the type check has
                // already passed or been confirmed.
                executeSave()
            },
            { showStartDateWarningDialog = false },
            showTypeChangeWarningDialog,
            {
                showTypeChangeWarningDialog = false
                // After the type change is confirmed, the start date is still compared by local
                // date, so a later start raises the second warning instead of saving.
                val originalStart = originalStartDateMillis?.let {
                    Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).toLocalDate()
                }
                val newStart = Instant.ofEpochMilli(startDateMillis).atZone(ZoneId.systemDefault()).toLocalDate()
                if (originalStart != null && newStart.isAfter(originalStart)) {
                    showStartDateWarningDialog = true
                } else {
                    executeSave()
                }
            },
            { showTypeChangeWarningDialog = false },
            language
        )
    }
}
