package com.example.data

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Calendar
import java.util.Date

/**
 * Central source of truth for the **"effective date"** concept.
 *
 * When [dayStartHour] is 0 (the default) the effective date equals the
 * civil (calendar) date.
 *
 * When `dayStartHour = N`:
 *  - Times between midnight and N AM belong to the **previous** day.
 *  - Times from N AM onwards belong to the **current** calendar day.
 *
 * The offset is user-configurable (0–16).
 *
 * **Thread-safety contract:**
 * - [init] / [reload] use synchronized.
 * - All reads after init are lock-free via a @Volatile cached value + StateFlow.
 *
 * ## Reactivity
 * [dayStartHourState] is a [StateFlow] that emits whenever [setDayStartHour] is
 * called. UI code can `collectAsState()` to recompose automatically.
 */
object EffectiveDateHelper {

    private const val PREFS_NAME = "habits_settings"
    private const val FALLBACK_PREFS_NAME = "habit_app_prefs"
    const val KEY_DAY_START_HOUR = "day_start_hour"
    const val MIN_HOUR = 0
    const val MAX_HOUR = 16

    // -----------------------------------------------------------------------
    // Reactive StateFlow for day-start-hour changes
    // -----------------------------------------------------------------------
    private val _dayStartHourState = MutableStateFlow(0)

    /**
     * StateFlow of the current day-start hour. Collect in Compose with
     * `collectAsState()` to recompose when the user changes this setting.
     */
    val dayStartHourState: StateFlow<Int> = _dayStartHourState.asStateFlow()

    // -----------------------------------------------------------------------
    // Cache
    // -----------------------------------------------------------------------
    @Volatile
    private var cachedDayStartHour: Int = 0

    @Volatile
    private var isInitialized = false

    /** Loads the setting from SharedPreferences if not done yet. */
    fun init(context: Context) {
        // Double-checked: the volatile flag lets the fast path skip the lock. The second check
        // inside the lock stops two threads from both loading.
        if (isInitialized) return
        synchronized(this) {
            if (isInitialized) return
            loadFromPrefs(context)
            isInitialized = true
        }
    }

    /** Forces a reload from SharedPreferences. */
    fun reload(context: Context) {
        synchronized(this) {
            loadFromPrefs(context)
            // Marking initialized here means a later init() will not reload over the values just
            // read.
            isInitialized = true
        }
    }

    private fun loadFromPrefs(context: Context) {
        val prefs = getPrefs(context)
        // The fallback file is read only when the primary lacks the key, so a stored 0 in the
        // primary still wins. A failed fallback read gives 0.
        val primary = if (prefs.contains(KEY_DAY_START_HOUR)) {
            prefs.getInt(KEY_DAY_START_HOUR, 0)
        } else {
            try {
                context.getSharedPreferences(FALLBACK_PREFS_NAME, Context.MODE_PRIVATE)
                    .getInt(KEY_DAY_START_HOUR, 0)
            } catch (_: Throwable) {
                0
            }
        }
        // Out-of-range values are clamped, e.g. a stored 20 becomes 16 and -3 becomes 0.
        val clamped = primary.coerceIn(MIN_HOUR, MAX_HOUR)
        cachedDayStartHour = clamped
        _dayStartHourState.value = clamped
    }

    // -----------------------------------------------------------------------
    // Read the cached offset (lock-free after init)
    // -----------------------------------------------------------------------

    /** The currently active day-start offset in hours (0–16). Thread-safe after [init]. */
    fun getDayStartHour(): Int = cachedDayStartHour

    /** Returns the currently active day-start offset in hours (0–16). */
    fun getDayStartHour(context: Context): Int {
        init(context)
        return cachedDayStartHour
    }

    /**
     * Stores the new offset to SharedPreferences, updates the in-memory cache,
     * and emits to [dayStartHourState] so that all observing composables
     * recompose immediately.
     */
    fun setDayStartHour(context: Context, hour: Int) {
        val clamped = hour.coerceIn(MIN_HOUR, MAX_HOUR)
        // Only the primary file gets the settings_updated_at timestamp.
        getPrefs(context)
            .edit()
            .putInt(KEY_DAY_START_HOUR, clamped)
            .putLong("settings_updated_at", System.currentTimeMillis())
            .commit()

        try {
            context.getSharedPreferences(FALLBACK_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_DAY_START_HOUR, clamped)
                .commit()
        } catch (_: Throwable) {
            // Ignore fallback failures.
        }
        // Setting isInitialized here means a later init() will not replace this value with a disk
        // read.
        cachedDayStartHour = clamped
        _dayStartHourState.value = clamped
        isInitialized = true
    }

    // -----------------------------------------------------------------------
    // Computation
    // -----------------------------------------------------------------------

    /**
     * Computes what the "effective date" is for a given moment, using the
     * provided [offsetHours].  This is a **pure function** with no side effects.
     *
     * @param offsetHours 0–16 hour offset before which time is
     *        considered the previous game-day.
     * @param now  The moment to evaluate (defaults to the system clock).
     * @return The [LocalDate] that represents the game-day.
     */
    fun computeEffectiveDateForHour(offsetHours: Int, now: LocalDateTime = LocalDateTime.now()): LocalDate {
        // Clamped again because callers may pass any offset.
        val clamped = offsetHours.coerceIn(MIN_HOUR, MAX_HOUR)
        // With offset 4, 03:30 on the 26th becomes 23:30 on the 25th, giving the 25th. At 04:00 it
        // gives the 26th. Offset 0 returns the civil date.
        return now.minusHours(clamped.toLong()).toLocalDate()
    }

    /**
     * Shifts a [LocalDateTime] backward by the cached day-start offset, so that
     * its civil date equals the effective date.
     */
    fun nowEffectiveDateTime(now: LocalDateTime = LocalDateTime.now()): LocalDateTime {
        // Uses the cached offset, which is 0 until init, reload or setDayStartHour has run.
        return now.minusHours(cachedDayStartHour.toLong())
    }

    // -----------------------------------------------------------------------
    // Core computation
    // -----------------------------------------------------------------------

    /**
     * Returns today's "effective date" as a [LocalDate].
     *
     * Fast path: subtracts the cached hour from the current time and strips the
     * time portion. No I/O.
     */
    fun today(): LocalDate {
        // Without a prior init the cache is 0, so this returns the civil date.
        return computeEffectiveDateForHour(cachedDayStartHour)
    }

    /**
     * Initializes from SharedPreferences if needed before returning the
     * effective date.
     */
    fun today(context: Context): LocalDate {
        init(context)
        return today()
    }

    /** Today's effective date as an ISO string, e.g. `"2025-07-26"`. */
    fun todayString(): String = today().toString()

    /** Context-aware variant of [todayString] that initializes first if needed. */
    fun todayString(context: Context): String {
        init(context)
        return todayString()
    }

    /** [LocalDate.toEpochDay] for today's effective day. */
    fun todayEpochDay(): Long = today().toEpochDay()

    /** Context-aware variant of [todayEpochDay] that initializes first if needed. */
    fun todayEpochDay(context: Context): Long {
        init(context)
        return todayEpochDay()
    }

    /**
     * Converts a [LocalDate] to a noon epoch-millisecond timestamp in the
     * device's local time zone.
     */
    fun dateToEpochMillisNoon(date: LocalDate): Long {
        // The result depends on the device zone, so the same date gives different millis in
        // different zones.
        return date.atTime(12, 0)
            .atZone(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
    }

    /**
     * Returns the epoch-millisecond timestamp for noon (12:00 PM) of today's
     * effective date in the device's local time zone.
     */
    fun defaultHabitStartMillis(context: Context? = null): Long {
        val today = if (context != null) today(context) else today()
        return dateToEpochMillisNoon(today)
    }

    /**
     * Returns epoch millis for noon (12:00:00.000) of today's effective date.
     */
    fun todayEpochMillisNoon(context: Context? = null): Long {
        return defaultHabitStartMillis(context)
    }

    /**
     * Returns a [Calendar] set to midnight (00:00:00.000) of today's effective
     * date.
     */
    fun todayCalendar(context: Context? = null): Calendar {
        val today = if (context != null) today(context) else today()
        // Calendar.MONTH is zero-based, hence monthValue - 1. getInstance() uses the default zone
        // and locale.
        return Calendar.getInstance().apply {
            set(Calendar.YEAR, today.year)
            set(Calendar.MONTH, today.monthValue - 1)
            set(Calendar.DAY_OF_MONTH, today.dayOfMonth)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    /**
     * Returns a [Date] at midnight (00:00:00.000) of today's effective date.
     */
    fun todayDate(context: Context? = null): Date {
        val today = if (context != null) today(context) else today()
        // If midnight falls in a zone-transition gap, atStartOfDay returns the first valid instant
        // after the gap.
        return Date.from(
            today.atStartOfDay(ZoneId.systemDefault()).toInstant()
        )
    }

    /**
     * Converts an epoch-millis value to an effective date using the
     * currently cached offset.
     *
     * @param millis Epoch-ms of the entry.
     * @return The [LocalDate] of the effective date for that entry.
     */
    fun epochMillisToEffectiveDate(millis: Long): LocalDate {
        // The instant is turned into device-zone wall-clock time before the offset is applied, so
        // the result follows the current device zone.
        val dateTime = java.time.LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())
        return computeEffectiveDateForHour(cachedDayStartHour, dateTime)
    }

    /**
     * Converts an epoch-millis value into an effective-date string
     * (ISO-8601, e.g. `"2025-07-26"`).
     */
    fun epochMillisToEffectiveDateString(millis: Long): String {
        return epochMillisToEffectiveDate(millis).toString()
    }

    // -----------------------------------------------------------------------
    // Cutoff helper
    // -----------------------------------------------------------------------

    /**
     * Computes the number of milliseconds from [now] until the next day-start
     * cutoff time.
     *
     * If the current time is at or past today's cutoff, the target becomes
     * tomorrow's cutoff.
     *
     * @param now        The moment to compare against (defaults to system clock).
     * @param offsetHours 0–16 cutoff hour.
     * @param zoneId     Time zone (defaults to system default).
     * @return milliseconds from [now] to the next cutoff (at least 1000).
     */
    fun millisUntilNextCutoff(
        now: LocalDateTime = LocalDateTime.now(),
        offsetHours: Int = cachedDayStartHour,
        zoneId: ZoneId = ZoneId.systemDefault()
    ): Long = millisUntilNextCutoffZoned(now.atZone(zoneId), offsetHours)

    /**
     * Duration.between on zoned values counts elapsed time, so a day with a clock change gives
     * about 23 or 25 hours.
     */
    fun millisUntilNextCutoffZoned(
        nowZoned: ZonedDateTime = ZonedDateTime.now(),
        offsetHours: Int = cachedDayStartHour
    ): Long {
        val clamped = offsetHours.coerceIn(MIN_HOUR, MAX_HOUR)
        val zoneId = nowZoned.zone
        // If the cutoff time falls in a zone gap, atZone moves it forward past the gap.
        var cutoffToday = nowZoned.toLocalDate().atTime(clamped, 0).atZone(zoneId)
        // Being exactly at the cutoff counts as past it. With offset 4, 03:59:30 targets today's
        // 04:00 (30,000 ms away). 04:00 or 05:00 targets tomorrow's 04:00 (24 h or 23 h =
        // 82,800,000 ms away).
        val cutoffTarget = if (nowZoned.isBefore(cutoffToday)) {
            cutoffToday
        } else {
            nowZoned.toLocalDate().plusDays(1).atTime(clamped, 0).atZone(zoneId)
        }
        // The target is always after now. The floor only matters in the last second, e.g. 200 ms
        // before the cutoff returns 1000.
        return Duration.between(nowZoned, cutoffTarget).toMillis().coerceAtLeast(1000L)
    }

    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
