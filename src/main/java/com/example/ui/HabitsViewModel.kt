/*
 * Holds the app's screen state as StateFlows and derives what the screens show from the habit
 * database, stored preferences and the user's current selections. The SharedPreferences helpers
 * read a setting and, if that throws, try it as a string and parse it, then fall back to the
 * default. HabitsViewModel owns writable MutableStateFlows and exposes read-only views of them.
 * Repository flows and selections are merged with combine and turned into eagerly started
 * StateFlows in viewModelScope. Kotlin runs property initializers and init in textual order, so
 * each derived flow must be declared after the flows it reads. The init block runs after every
 * flow is already collecting.
 */
package com.example.ui

import android.content.SharedPreferences
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlin.text.toBooleanStrictOrNull
import kotlin.text.toFloatOrNull
import kotlin.text.toIntOrNull

/**
 * Any exception from getString yields def, including the ClassCastException SharedPreferences
 * throws when the key holds another type. A null result also maps to def.
 */
fun SharedPreferences.safeGetString(key: String, def: String): String {
    return try {
        getString(key, def) ?: def
    } catch (e: Throwable) {
        def
    }
}

/**
 * Reads a native int first; a missing key just returns def here. If getInt throws because the key
 * was saved as a string, the value is parsed: stored "42" gives 42, while "4.2" or "abc" give def.
 */
fun SharedPreferences.safeGetInt(key: String, def: Int): Int {
    return try {
        getInt(key, def)
    } catch (e: Throwable) {
        try {
            getString(key, null)?.toIntOrNull() ?: def
        } catch (e2: Throwable) {
            def
        }
    }
}

/**
 * Works like safeGetInt, but the string must be exactly "true" or "false". For example, "True" or
 * "1" fail toBooleanStrictOrNull and return def.
 */
fun SharedPreferences.safeGetBoolean(key: String, def: Boolean): Boolean {
    return try {
        getBoolean(key, def)
    } catch (e: Throwable) {
        try {
            getString(key, null)?.toBooleanStrictOrNull() ?: def
        } catch (e2: Throwable) {
            def
        }
    }
}

/**
 * Works like safeGetInt for floats: a stored "0.75" becomes 0.75f. A value saved as an int makes
 * both getFloat and getString throw, so it ends as def.
 */
fun SharedPreferences.safeGetFloat(key: String, def: Float): Float {
    return try {
        getFloat(key, def)
    } catch (e: Throwable) {
        try {
            getString(key, null)?.toFloatOrNull() ?: def
        } catch (e2: Throwable) {
            def
        }
    }
}

/**
 * There is no string fallback here: a key of another type makes getStringSet throw, and def is
 * returned.
 */
fun SharedPreferences.safeGetStringSet(key: String, def: Set<String>): Set<String> {
    return try {
        getStringSet(key, def) ?: def
    } catch (e: Throwable) {
        def
    }
}

/**
 * The app's state and actions. Its flows are built from the pieces in this package; the actions
 * live in the HabitsViewModel*.kt files as extensions, which is why the state they write is
 * internal here.
 */
class HabitsViewModel(app: android.app.Application) : androidx.lifecycle.AndroidViewModel(app) {
    /**
     * Renames the JVM getter to app() so this property does not clash with the getApplication()
     * inherited from AndroidViewModel.
     */
    @get:JvmName("app")
    val application: android.app.Application = app
    /**
     * Opened with MODE_PRIVATE, so the file is readable only by this app.
     */
    val sharedPrefs: SharedPreferences = app.getSharedPreferences("habit_app_prefs", android.content.Context.MODE_PRIVATE)
    /**
     * The repository's allHabits includes archived habits. allHabits below filters them out, while
     * profileStats and selectedHabitDetailState read the unfiltered list.
     */
    val repository = com.example.data.HabitRepository(com.example.data.AppDatabase.getDatabase(app).habitDao())
    /**
     * Only a path inside the app's files directory; constructing the File does not create anything
     * on disk.
     */
    val avatarFile = java.io.File(app.filesDir, "profile_avatar.jpg")

    internal var dayRolloverJob: kotlinx.coroutines.Job? = null
    internal var isAppInForeground = false
    internal var lastForegroundEffectiveToday = ""
    internal var knownUnlockedAchievementIds: MutableSet<String>? = null
    internal val achievementQueue = MutableStateFlow<List<com.example.data.UnlockedAchievementInfo>>(emptyList())

    // Settings (reloadSettingsFromPrefs fills them).
    internal val _language = MutableStateFlow("en")
    /**
     * Each public StateFlow is the same object as its MutableStateFlow, typed read-only so code
     * outside the module cannot assign to it.
     */
    val language: StateFlow<String> = _language
    internal val _accentColorName = MutableStateFlow("PURPLE")
    val accentColorName: StateFlow<String> = _accentColorName
    internal val _themeMode = MutableStateFlow("DARK")
    val themeMode: StateFlow<String> = _themeMode
    internal val _darkModeEnabled = MutableStateFlow(true)
    val darkModeEnabled: StateFlow<Boolean> = _darkModeEnabled
    internal val _eInkModeEnabled = MutableStateFlow(false)
    val eInkModeEnabled: StateFlow<Boolean> = _eInkModeEnabled
    internal val _widgetScale = MutableStateFlow(1f)
    val widgetScale: StateFlow<Float> = _widgetScale
    internal val _widgetOpacity = MutableStateFlow(0.9f)
    val widgetOpacity: StateFlow<Float> = _widgetOpacity
    internal val _vibrationEnabled = MutableStateFlow(true)
    val vibrationEnabled: StateFlow<Boolean> = _vibrationEnabled
    internal val _infoCardsEnabled = MutableStateFlow(true)
    val infoCardsEnabled: StateFlow<Boolean> = _infoCardsEnabled
    internal val _coloredFolderCardsEnabled = MutableStateFlow(true)
    val coloredFolderCardsEnabled: StateFlow<Boolean> = _coloredFolderCardsEnabled
    internal val _reviewNotificationsEnabled = MutableStateFlow(true)
    val reviewNotificationsEnabled: StateFlow<Boolean> = _reviewNotificationsEnabled
    internal val _insightNotificationsEnabled = MutableStateFlow(true)
    val insightNotificationsEnabled: StateFlow<Boolean> = _insightNotificationsEnabled
    internal val _smartInsightsInAppEnabled = MutableStateFlow(true)
    val smartInsightsInAppEnabled: StateFlow<Boolean> = _smartInsightsInAppEnabled
    internal val _monthlyReviewEnabled = MutableStateFlow(true)
    val monthlyReviewEnabled: StateFlow<Boolean> = _monthlyReviewEnabled
    internal val _yearlyReviewEnabled = MutableStateFlow(true)
    val yearlyReviewEnabled: StateFlow<Boolean> = _yearlyReviewEnabled
    internal val _hasOnboarded = MutableStateFlow(true)
    val hasOnboarded: StateFlow<Boolean> = _hasOnboarded
    internal val _notificationsEnabled = MutableStateFlow(false)
    val notificationsEnabled: StateFlow<Boolean> = _notificationsEnabled
    internal val _notificationsHour = MutableStateFlow(18)
    val notificationsHour: StateFlow<Int> = _notificationsHour
    internal val _notificationsMinute = MutableStateFlow(0)
    val notificationsMinute: StateFlow<Int> = _notificationsMinute
    internal val _isSaskiaUnlocked = MutableStateFlow(false)
    val isSaskiaUnlocked: StateFlow<Boolean> = _isSaskiaUnlocked
    internal val _showFirstHabitSymbolLegend = MutableStateFlow(false)
    val showFirstHabitSymbolLegend: StateFlow<Boolean> = _showFirstHabitSymbolLegend
    /**
     * Not owned here: this exposes EffectiveDateHelper's shared state directly, so no field in
     * this class writes it.
     */
    val dayStartHour: StateFlow<Int> = com.example.data.EffectiveDateHelper.dayStartHourState
    internal val _gameMode = MutableStateFlow("FREE")
    val gameMode: StateFlow<String> = _gameMode
    internal val _unlockedStorySlots = MutableStateFlow(1)
    val unlockedStorySlots: StateFlow<Int> = _unlockedStorySlots
    internal val _userName = MutableStateFlow("")
    val userName: StateFlow<String> = _userName
    internal val _profileImageUri = MutableStateFlow("")
    val profileImageUri: StateFlow<String> = _profileImageUri
    internal val _smartInsightDismissedDate = MutableStateFlow("")
    val smartInsightDismissedDate: StateFlow<String> = _smartInsightDismissedDate
    internal val _backupFolderUri = MutableStateFlow("")
    val backupFolderUri: StateFlow<String> = _backupFolderUri
    internal val _dismissedGoalIds = MutableStateFlow<Set<Int>>(emptySet())
    val dismissedGoalIds: StateFlow<Set<Int>> = _dismissedGoalIds
    internal val _dismissedReviews = MutableStateFlow<Set<String>>(emptySet())
    val dismissedReviews: StateFlow<Set<String>> = _dismissedReviews
    internal val _allFolders = MutableStateFlow<List<com.example.data.HabitFolder>>(emptyList())
    val allFolders: StateFlow<List<com.example.data.HabitFolder>> = _allFolders

    // Sync, backup and import status.
    internal val _syncStatus = MutableStateFlow<String?>(null)
    val syncStatus: StateFlow<String?> = _syncStatus
    internal val _syncErrorLog = MutableStateFlow("")
    val syncErrorLog: StateFlow<String> = _syncErrorLog
    /**
     * Private, so refreshWebDavConfigured is its only writer; it reads false until that method is
     * called.
     */
    private val _isWebDavConfigured = MutableStateFlow(false)
    val isWebDavConfigured: StateFlow<Boolean> = _isWebDavConfigured
    internal val _isAnalyzingCsv = MutableStateFlow(false)
    val isAnalyzingCsv: StateFlow<Boolean> = _isAnalyzingCsv
    internal val _csvPreviewState = MutableStateFlow<com.example.data.CsvImportPreview?>(null)
    val csvPreviewState: StateFlow<com.example.data.CsvImportPreview?> = _csvPreviewState

    // Days and navigation.
    internal val _todayDateString = MutableStateFlow(com.example.data.EffectiveDateHelper.todayString(app))
    val todayDateString: StateFlow<String> = _todayDateString
    internal val _selectedDate = MutableStateFlow(_todayDateString.value)
    val selectedDate: StateFlow<String> = _selectedDate
    /**
     * Starts as the current moment; init then calls syncWeekStartToDateStr with today. A StateFlow
     * emits only when assigned a value not equal to the old one, so changing the held Calendar in
     * place does not reach currentWeekDays.
     */
    internal val _currentWeekStart = MutableStateFlow(java.util.Calendar.getInstance())
    val currentWeekStart: StateFlow<java.util.Calendar> = _currentWeekStart
    /**
     * StateFlow drops an assignment equal to its current value, so each new event must write a
     * different number to be seen by collectors.
     */
    internal val _resumeToTodayEvent = MutableStateFlow(0L)
    val resumeToTodayEvent: StateFlow<Long> = _resumeToTodayEvent
    internal val _pendingWidgetHabitId = MutableStateFlow<Int?>(null)
    val pendingWidgetHabitId: StateFlow<Int?> = _pendingWidgetHabitId
    internal val _deepLinkReviewMonth = MutableStateFlow<Pair<Int, Int>?>(null)
    val deepLinkReviewMonth: StateFlow<Pair<Int, Int>?> = _deepLinkReviewMonth
    internal val _deepLinkReviewYear = MutableStateFlow<Int?>(null)
    val deepLinkReviewYear: StateFlow<Int?> = _deepLinkReviewYear
    /**
     * The second element lets two events for the same habit id differ, so both reach collectors.
     */
    internal val _justCompletedHabitEvent = MutableStateFlow<Pair<Int, Long>?>(null)
    val justCompletedHabitEvent: StateFlow<Pair<Int, Long>?> = _justCompletedHabitEvent
    internal val _newlyUnlockedAchievement = MutableStateFlow<com.example.data.UnlockedAchievementInfo?>(null)
    val newlyUnlockedAchievement: StateFlow<com.example.data.UnlockedAchievementInfo?> = _newlyUnlockedAchievement
    internal val _selectedHabitIdForDetail = MutableStateFlow<Int?>(null)
    val selectedHabitIdForDetail: StateFlow<Int?> = _selectedHabitIdForDetail
    internal val _calendarMonthOffset = MutableStateFlow(0)
    val calendarMonthOffset: StateFlow<Int> = _calendarMonthOffset
    internal val _heatmapMonthOffset = MutableStateFlow(0)
    val heatmapMonthOffset: StateFlow<Int> = _heatmapMonthOffset
    internal val _heatmapViewMode = MutableStateFlow("MONTH")
    val heatmapViewMode: StateFlow<String> = _heatmapViewMode
    internal val _selectedHeatmapCell = MutableStateFlow<com.example.data.CalendarGridCellData?>(null)
    val selectedHeatmapCell: StateFlow<com.example.data.CalendarGridCellData?> = _selectedHeatmapCell
    /**
     * Private; setEditingHabit is its only writer.
     */
    private val _editingHabit = MutableStateFlow<com.example.data.Habit?>(null)
    val editingHabit: StateFlow<com.example.data.Habit?> = _editingHabit

    // Data from the database.
    private fun <T> Flow<T>.state(initial: T): StateFlow<T> = stateIn(viewModelScope, SharingStarted.Eagerly, initial)

    /**
     * The state helper starts collection at once with SharingStarted.Eagerly and keeps it running
     * until viewModelScope is cancelled. Each screen sees the given initial value until the source
     * first emits. Archived habits are removed here, so every flow combining allHabits works on
     * active ones only.
     */
    val allHabits: StateFlow<List<com.example.data.Habit>> = repository.allHabits.map { list -> list.filter { !it.isArchived } }.state(emptyList())
    /**
     * The flow builder's collector is handed to ArchivedHabitsCollector, which receives every list
     * from repository.allHabits. Whatever it emits becomes this state.
     */
    val archivedHabits: StateFlow<List<com.example.data.Habit>> =
        flow { repository.allHabits.collect(ArchivedHabitsCollector<List<com.example.data.Habit>>(this)) }.state(emptyList())
    val masteredGoals: StateFlow<List<com.example.data.Habit>> = MasteredGoalsFlow(repository.allHabits).state(emptyList())
    val allLogs: StateFlow<List<com.example.data.HabitLog>> = repository.allLogs.state(emptyList())
    val allMilestoneRewards: StateFlow<List<com.example.data.MilestoneReward>> = repository.allMilestoneRewards.state(emptyList())
    val allDailyNotes: StateFlow<List<com.example.data.DailyNote>> = repository.allDailyNotes.state(emptyList())
    val accentColor: StateFlow<androidx.compose.ui.graphics.Color> = HabitColorFlow(_accentColorName).state(androidx.compose.ui.graphics.Color(0xFF7C5CFF))

    /**
     * Returns null when active habits, archived habits and logs are all empty, and also before the
     * first emission. A single log with no habits is enough to call firstHabitDateStr.
     */
    val firstHabitDateStr: StateFlow<String?> = combine(allHabits, archivedHabits, allLogs) { active, archived, logs ->
        if (active.isEmpty() && archived.isEmpty() && logs.isEmpty()) null else firstHabitDateStr(active, archived, logs)
    }.state(null)
    /**
     * The default time zone id is read on each recomputation. A zone change therefore takes effect
     * only when one of the three sources next emits. Until then the value is today's date.
     */
    val minDateStr: StateFlow<String> = combine(allHabits, archivedHabits, allLogs) { active, archived, logs ->
        com.example.data.minDateStrFlow(active, archived, logs, java.util.TimeZone.getDefault().id)
    }.state(_todayDateString.value)
    /**
     * Reads 0L until the first emission from all three sources.
     */
    val minWeekStartMillis: StateFlow<Long> = combine(allHabits, archivedHabits, allLogs) { active, archived, logs ->
        com.example.data.minWeekStartMillis(active, archived, logs, java.util.TimeZone.getDefault().id)
    }.state(0L)
    /**
     * Recomputed when a new week-start Calendar is assigned or the language changes.
     */
    val currentWeekDays: StateFlow<List<Pair<String, Pair<String, String>>>> =
        combine(_currentWeekStart, _language) { start, lang -> currentWeekDaysData(start, lang) }.state(emptyList())
    val formattedDisplayDate: StateFlow<String> =
        combine(_selectedDate, _language) { date, lang -> formattedDisplayDate(date, lang, date) }.state("")

    /**
     * Filters habits for the selected date first, then builds the UI items from that subset with
     * the same logs, date and language.
     */
    val activeHabitUiItemsForSelectedDate: StateFlow<List<com.example.data.HabitUiItem>> =
        combine(allHabits, allLogs, _selectedDate, _language) { habits, logs, date, lang ->
            activeHabitUiItemsForSelectedDate(activeHabitsForSelectedDate(habits, logs, date, lang), logs, date, lang)
        }.state(emptyList())
    /**
     * Counts against the selected date, not today, so it follows the user's browsing. It starts as
     * 0 to 0.
     */
    val todayProgressTuple: StateFlow<Pair<Int, Int>> =
        combine(allHabits, allLogs, _selectedDate, _language) { habits, logs, date, lang ->
            calculateTodayProgressPair(habits, logs, date, lang)
        }.state(0 to 0)
    /**
     * Keyed to _todayDateString rather than the selected date, so browsing other days leaves it
     * unchanged.
     */
    val perfectDaysStats: StateFlow<com.example.data.PerfectDaysStats> =
        combine(allHabits, allLogs, _todayDateString) { habits, logs, today -> com.example.data.perfectDaysStats(habits, logs, today) }
            .state(com.example.data.PerfectDaysStats(0, 0, 0, 0))
    /**
     * Builds on perfectDaysStats, so it recomputes whenever that does. Its habit list includes
     * archived habits.
     */
    val profileStats: StateFlow<com.example.data.ProfileStats> =
        combine(repository.allHabits, allLogs, perfectDaysStats) { habits, logs, perfect -> com.example.data.profileStats(habits, logs, perfect) }
            .state(com.example.data.ProfileStats())

    /**
     * combine's typed overloads take at most five flows, so the six sources are split into two
     * inner combines. The outer lambda merges their results whenever either side changes.
     */
    val habitsWithStats: StateFlow<List<com.example.data.HabitStatModel>> =
        combine(
            combine(allHabits, allLogs, ParsedDateFlow(_todayDateString, app)) { h, l, c -> statsScreenData(h, l, c) },
            combine(_todayDateString, _allFolders, _language) { today, folders, lang -> combineStatsScreenName(today, folders, lang) }
        ) { habitsLogsAndCalendar, todayAndFolders -> prepareStatsScreenData(habitsLogsAndCalendar, todayAndFolders) }
            .state(emptyList())
    val statsDayNamesAndNumbers: StateFlow<List<Pair<String, String>>> =
        _language.map { statsDayNamesAndNumbers(it, it) }.state(emptyList())
    /**
     * When the first element of the id/habits/logs triple is null, the whole state is null and
     * selectedHabitDetailUiState is never called. Archived habits can be shown because the
     * unfiltered repository list is used.
     */
    val selectedHabitDetailState: StateFlow<com.example.data.HabitDetailUiState?> =
        combine(
            combine(_selectedHabitIdForDetail, repository.allHabits, allLogs) { id, habits, logs -> selectedHabitDetailTriple(id, habits, logs) },
            combine(_language, _calendarMonthOffset) { lang, offset -> selectedHabitDetailPair(lang, offset, lang) }
        ) { triple, pair -> if (triple.first == null) null else selectedHabitDetailUiState(triple, pair) }
            .state(null)

    /**
     * Grouped in the default time zone, read anew on each emission.
     */
    val overallCalendarData: StateFlow<com.example.data.OverallCalendarData> =
        combine(allHabits, allLogs) { habits, logs -> com.example.data.overallCalendarData(habits, logs, java.util.TimeZone.getDefault().id) }
            .state(com.example.data.OverallCalendarData(emptyMap(), emptyMap()))
    /**
     * Moves when today changes or the offset changes. heatmapMonthGrid, heatmapMonthTitle and
     * heatmapCanPrevMonth all follow from it.
     */
    val heatmapMonthCalendar: StateFlow<java.util.Calendar> =
        combine(ParsedDateFlow(_todayDateString, app), _heatmapMonthOffset) { cal, offset -> heatmapMonthCalendar(cal, offset) }
            .state(java.util.Calendar.getInstance())
    val heatmapMonthGrid: StateFlow<List<List<com.example.data.CalendarGridCellData?>>> =
        combine(heatmapMonthCalendar, overallCalendarData, allHabits) { cal, data, habits ->
            com.example.data.heatmapMonthGridData(cal, data, habits, java.util.TimeZone.getDefault().id)
        }.state(emptyList())
    val heatmapYearGrid: StateFlow<List<List<com.example.data.CalendarGridCellData?>>> =
        combine(overallCalendarData, allHabits, _language) { data, habits, lang ->
            com.example.data.heatmapYearGridData(data, habits, lang, java.util.TimeZone.getDefault().id)
        }.state(emptyList())
    /**
     * Null cells are dropped from each column before the labels are worked out.
     */
    val heatmapYearMonthLabels: StateFlow<List<Pair<Int, String>>> =
        combine(heatmapYearGrid, _language) { cols, lang -> com.example.data.heatmapYearMonthLabels(cols.map { it.filterNotNull() }, lang) }
            .state(emptyList())
    val heatmapMonthTitle: StateFlow<String> =
        combine(heatmapMonthCalendar, _language) { cal, lang -> com.example.data.heatmapMonthNameAndYear(cal, lang) }.state("")
    /**
     * Takes archived habits into account as well as active ones when deciding whether an earlier
     * month exists.
     */
    val heatmapCanPrevMonth: StateFlow<Boolean> =
        combine(heatmapMonthCalendar, allHabits, archivedHabits, allLogs) { cal, active, archived, logs ->
            heatmapCanPrevMonth(cal, active, archived, logs)
        }.state(false)
    val formattedActiveCellDate: StateFlow<String> =
        combine(_selectedHeatmapCell, _language) { cell, lang -> formattedActiveCellDate(cell, lang) }.state("")

    /**
     * Runs after every property above, so the flows already hold their defaults. Loading the
     * settings then pushes real values through them. _selectedDate is reset to today, and the week
     * start is aligned with today before the observers start.
     */
    init {
        reloadSettingsFromPrefs()
        _selectedDate.value = _todayDateString.value
        syncWeekStartToDateStr(_todayDateString.value)
        initAchievementObserver()
        initObsidianSync()
        // Collects remote sync events for as long as viewModelScope lives. this@HabitsViewModel is
        // needed because inside launch, this is the CoroutineScope.
        viewModelScope.launch { com.example.data.sync.WebDavSyncManager.remoteSyncEvents.collect(HabitsViewModelSettingsCollector(this@HabitsViewModel)) }
    }

    /**
     * Reads the WebDAV preferences through the application context; call it again after those
     * settings change, since nothing here watches them.
     */
    fun refreshWebDavConfigured() {
        _isWebDavConfigured.value = com.example.data.sync.WebDavSyncPreferences.isConfigured(application)
    }

    /** The habit the create screen edits; null creates a new one. */
    fun setEditingHabit(habit: com.example.data.Habit?) {
        _editingHabit.value = habit
    }

    /**
     * Delegates to selectHabitForDetail, whose id drives selectedHabitDetailState.
     */
    fun loadHabitDetail(habitId: Int) = selectHabitForDetail(habitId)

    /**
     * Passing null makes selectedHabitDetailState fall back to null.
     */
    fun clearHabitDetail() = selectHabitForDetail(null)
}
