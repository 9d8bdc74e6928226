/*
 * Hosts the app's Compose UI and routes widget and notification intents into HabitsViewModel.
 * onCreate initializes the date, folder and widget helpers, starts the feedback helper and the
 * alarm rescheduling, and obtains the view model. If any of that throws, it shows
 * EmergencyRepairScreen instead. Launch and new intents become pending state in the view model,
 * which HabitsApp reacts to through LaunchedEffects keyed on those values and on the current
 * route. HabitsApp also provides dark, haptics, info-card and e-ink locals, picks the color
 * scheme, and draws the scaffold, story-slot dialog, overlays and review popups. A default network
 * callback and the resume and pause hooks trigger WebDav sync and the view model's lifecycle
 * handlers.
 */
package com.example

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.example.data.EffectiveDateHelper
import com.example.data.FolderStorageHelper
import com.example.data.WidgetPreferences
import com.example.data.sync.WebDavAutoSyncObserver
import com.example.ui.HabitsViewModel
import com.example.ui.components.EmergencyRepairScreen
import com.example.ui.components.MainRootOverlays
import com.example.ui.onAppPaused
import com.example.ui.onAppResumed
import com.example.ui.setDeepLinkReviewMonth
import com.example.ui.setDeepLinkReviewYear
import com.example.ui.setPendingWidgetHabitId
import com.example.ui.theme.LocalEInkMode
import com.example.ui.theme.appBg
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import kotlinx.coroutines.launch

/**
 * These locals fall back to their default factories outside HabitsApp; inside it they carry the
 * view model's current settings.
 */
val LocalDarkMode = compositionLocalOf(defaultFactory = LocalDarkModeDefault)
val LocalHapticsEnabled = compositionLocalOf(defaultFactory = LocalHapticsEnabledDefault)
val LocalInfoCardsEnabled = compositionLocalOf(defaultFactory = LocalInfoCardsEnabledDefault)

class MainActivity : ComponentActivity() {
    // Stays null when onCreate takes the emergency path. Intent handling and the resume and pause
    // hooks then do nothing, and onDestroy skips unregistering a callback that was never
    // registered.
    private var viewModel: HabitsViewModel? = null

    // Each time a default network becomes available, WebDav auto-sync is notified.
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = WebDavAutoSyncObserver.onNetworkAvailable(applicationContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Failures inside the two launched jobs do not reach this catch; only the init calls and
        // the view model creation are guarded.
        val vm = try {
            EffectiveDateHelper.init(this)
            FolderStorageHelper.init(this)
            WidgetPreferences.init(this)
            lifecycleScope.launch { initFeedbackHelper(this@MainActivity) }
            lifecycleScope.launch { NotificationHelper.rescheduleAll(applicationContext) }
            // ViewModelProvider returns the existing instance after a configuration change, so
            // state survives recreation.
            ViewModelProvider(this, viewModelFactory { initializer { HabitsViewModel(application) } })[HabitsViewModel::class.java]
        } catch (e: Exception) {
            // The reset clears both preference files with commit, so they are cleared on disk
            // before recreate restarts the activity.
            setContent {
                EmergencyRepairScreen(
                    errorMessage = e.toString(),
                    stackTrace = e.stackTraceToString(),
                    onRepairAndRestart = { recreate() },
                    onResetPrefs = {
                        listOf("habit_app_prefs", "habits_settings").forEach { getSharedPreferences(it, MODE_PRIVATE).edit().clear().commit() }
                        recreate()
                    }
                )
            }
            // Returning here skips intent handling, network registration and the normal UI.
            return
        }
        viewModel = vm
        // Only a fresh start handles the launch intent; a restored activity would otherwise replay
        // it.
        if (savedInstanceState == null) handleIntent(intent)
        getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(networkCallback)
        setContent { HabitsApp(vm) }
    }

    // Intents reaching an already running activity, such as a notification tap with CLEAR_TOP,
    // arrive here.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // The safe call makes this a no-op when the view model failed to initialize.
        viewModel?.onAppResumed()
        WebDavAutoSyncObserver.onAppForegrounded(applicationContext)
    }

    override fun onPause() {
        super.onPause()
        viewModel?.onAppPaused()
    }

    override fun onDestroy() {
        // The callback is registered only after the view model is set, so a null viewModel means
        // there is nothing to unregister.
        if (viewModel != null) getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(networkCallback)
        super.onDestroy()
    }

    /**
     * The widget opens the app to log a value (the add-value sheet shows for that habit); a review
     * notification opens its monthly or yearly review.
     */
    private fun handleIntent(intent: Intent?) {
        // Without a view model there is nowhere to store the pending state, so the intent is
        // dropped.
        val vm = viewModel ?: return
        if (intent?.action == "com.example.widget.ACTION_WIDGET_ADD_VALUE") {
            // -1 marks a missing habit id and leaves any pending habit unchanged.
            val habitId = intent.getIntExtra("com.example.widget.EXTRA_HABIT_ID", -1)
            if (habitId != -1) vm.setPendingWidgetHabitId(habitId)
        }
        // A year with a month opens the monthly review; a missing month extra would default to 1
        // but is checked first. A year alone opens the yearly review.
        if (intent?.hasExtra(NotificationHelper.EXTRA_REVIEW_YEAR) == true) {
            val year = intent.getIntExtra(NotificationHelper.EXTRA_REVIEW_YEAR, 0)
            if (intent.hasExtra(NotificationHelper.EXTRA_REVIEW_MONTH)) vm.setDeepLinkReviewMonth(year to intent.getIntExtra(NotificationHelper.EXTRA_REVIEW_MONTH, 1))
            else vm.setDeepLinkReviewYear(year)
        }
    }
}

@Composable
private fun HabitsApp(viewModel: HabitsViewModel) {
    // Some values are kept as State objects, not delegated, because helpers receive them and read
    // .value later, when they run.
    val language = viewModel.language.collectAsStateWithLifecycle()
    val eInk by viewModel.eInkModeEnabled.collectAsStateWithLifecycle()
    val darkMode by viewModel.darkModeEnabled.collectAsStateWithLifecycle()
    val haptics by viewModel.vibrationEnabled.collectAsStateWithLifecycle()
    val infoCards by viewModel.infoCardsEnabled.collectAsStateWithLifecycle()
    val hasOnboarded by viewModel.hasOnboarded.collectAsStateWithLifecycle()
    val editingHabit = viewModel.editingHabit.collectAsStateWithLifecycle()
    val allHabits = viewModel.allHabits.collectAsStateWithLifecycle()
    val gameMode = viewModel.gameMode.collectAsStateWithLifecycle()
    val unlockedStorySlots = viewModel.unlockedStorySlots.collectAsStateWithLifecycle()
    val resumeToTodayEvent = viewModel.resumeToTodayEvent.collectAsStateWithLifecycle()
    val pendingWidgetHabitId = viewModel.pendingWidgetHabitId.collectAsStateWithLifecycle()
    val deepLinkReviewMonth = viewModel.deepLinkReviewMonth.collectAsStateWithLifecycle()
    val deepLinkReviewYear = viewModel.deepLinkReviewYear.collectAsStateWithLifecycle()
    val newlyUnlockedAchievement by viewModel.newlyUnlockedAchievement.collectAsStateWithLifecycle()

    val navController = rememberNavController()
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    val todayListState = rememberLazyListState()
    val statsListState = rememberLazyListState()
    val profileListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // The tab starts on TODAY on every composition of a new HabitsApp; it is not saved across
    // process death.
    val selectedTab = remember { mutableStateOf("TODAY") }
    val previousRoute = remember { mutableStateOf<String?>(null) }
    val showCreateFirstHabitHint = remember { mutableStateOf(false) }
    val showStorySlotLockedDialog = remember { mutableStateOf(false) }
    val activeMonthlyReview = remember { mutableStateOf<Pair<Int, Int>?>(null) }
    val popupReviewYear = remember { mutableStateOf<Int?>(null) }
    val context = androidx.compose.ui.platform.LocalContext.current
    // Remembered per view model and nav controller. Because it holds State objects, it sees the
    // current habits, game mode and slots when invoked.
    val handleAddHabit = remember(viewModel, navController) {
        HandleAddHabitAction(viewModel, navController, allHabits, gameMode, unlockedStorySlots, showStorySlotLockedDialog)
    }

    // Runs each time the route changes; the set names the three top-level tabs whose list states
    // are passed along.
    LaunchedEffect(currentRoute) {
        handleRouteChange(currentRoute, setOf("TODAY", "STATS", "PROFILE"), todayListState, statsListState, profileListState, viewModel, selectedTab, previousRoute)
    }
    // Keyed on the event value, so each new resume event re-runs the effect with the current route
    // and pending deep links.
    LaunchedEffect(resumeToTodayEvent.value) {
        resumeToTodayEffect(currentRoute, navController, todayListState, resumeToTodayEvent, pendingWidgetHabitId, deepLinkReviewMonth, deepLinkReviewYear, selectedTab)
    }
    // Each new deep-link month or year re-runs its effect, which can open the matching review
    // popup.
    LaunchedEffect(deepLinkReviewMonth.value) { deepLinkMonthReviewEffect(deepLinkReviewMonth, viewModel, activeMonthlyReview) }
    LaunchedEffect(deepLinkReviewYear.value) { deepLinkYearReviewEffect(deepLinkReviewYear, viewModel, popupReviewYear) }
    // Keyed on both values, so the redirect is checked again when the pending habit appears and
    // when navigation lands on a new route.
    LaunchedEffect(pendingWidgetHabitId.value, currentRoute) {
        TodayRouteRedirect(currentRoute, navController, pendingWidgetHabitId)(coroutineScope)
    }

    // E-ink forces the light scheme even with dark mode on; both schemes use the same app colors.
    val colors = if (darkMode && !eInk) darkColorScheme(primary = primaryViolet, background = appBg, surface = appCard, onSurface = textPrimary)
    else lightColorScheme(primary = primaryViolet, background = appBg, surface = appCard, onSurface = textPrimary)
    // Every screen below reads these settings from the locals instead of from the view model.
    CompositionLocalProvider(
        LocalEInkMode provides eInk,
        LocalDarkMode provides darkMode,
        LocalHapticsEnabled provides haptics,
        LocalInfoCardsEnabled provides infoCards
    ) {
        MaterialTheme(colorScheme = colors) {
            // The bottom bar and the content share the same list states, nav controller and
            // add-habit handler.
            Scaffold(
                containerColor = appBg,
                bottomBar = {
                    MainAppScreenBottomNavigation(
                        currentRoute, editingHabit, allHabits, context, language, todayListState, statsListState,
                        profileListState, navController, coroutineScope, handleAddHabit, selectedTab
                    )()
                }
            ) { innerPadding ->
                MainAppScreenContent(
                    innerPadding = innerPadding,
                    currentRoute = currentRoute,
                    navController = navController,
                    viewModel = viewModel,
                    profileListState = profileListState,
                    todayListState = todayListState,
                    statsListState = statsListState,
                    handleAddHabit = handleAddHabit,
                    coroutineScope = coroutineScope,
                    language = language,
                    editingHabit = editingHabit,
                    showCreateFirstHabitHint = showCreateFirstHabitHint,
                    allHabitsForPopup = allHabits,
                )
            }
            // The dialog is shown while the flag set through handleAddHabit is true.
            if (showStorySlotLockedDialog.value) {
                // One dismiss lambda is remembered while the dialog is shown and shared by the
                // outside tap and the OK button.
                val dismiss = remember { DismissStorySlotLockedDialog(showStorySlotLockedDialog) }
                AlertDialog(
                    onDismissRequest = dismiss,
                    title = { Text(tr(language.value, "Alle Story-Plätze belegt", "ყველა სიუჟეტური ადგილი დაკავებულია", "故事栏位已满", "All story slots are taken", "Tous les emplacements sont pris")) },
                    text = { Text(tr(language.value, "Im Story-Modus schaltest du neue Plätze mit deinen Missionen frei. Den Spielmodus änderst du in den Einstellungen.", "სიუჟეტურ რეჟიმში ახალ ადგილებს მისიებით ხსნი. თამაშის რეჟიმი პარამეტრებში იცვლება.", "在故事模式中，完成任务可解锁新栏位。可在设置中更改游戏模式。", "In story mode your missions unlock new slots. You can change the game mode in the settings.", "En mode histoire, vos missions débloquent de nouveaux emplacements. Le mode de jeu se change dans les réglages.")) },
                    confirmButton = { TextButton(onClick = remember { OpenAppearanceSettings(navController, showStorySlotLockedDialog) }) { Text(tr(language.value, "Einstellungen", "პარამეტრები", "设置", "Settings", "Réglages")) } },
                    dismissButton = { TextButton(onClick = dismiss) { Text(tr(language.value, "OK", "OK", "好", "OK", "OK")) } }
                )
            }
            // Overlays react to the pending widget habit, new achievements and onboarding state,
            // and can turn on the first-habit hint.
            MainRootOverlays(
                pendingWidgetHabitId = pendingWidgetHabitId.value,
                newlyUnlockedAchievement = newlyUnlockedAchievement,
                hasOnboarded = hasOnboarded,
                viewModel = viewModel,
                language = language.value,
                onSetShowCreateFirstHabitHint = { showCreateFirstHabitHint.value = it }
            )
            // The review popups are driven by the two states that the deep-link effects above fill
            // in.
            ReviewPopups(viewModel, language.value, activeMonthlyReview, popupReviewYear)
        }
    }
}
