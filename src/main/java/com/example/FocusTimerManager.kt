package com.example

import android.content.Context
import android.media.MediaPlayer
import com.example.ui.components.AudioSoundscapeManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The one focus timer of the app: a countdown for one habit that plays the chosen soundscape in a
 * loop while it runs. It keeps running when the add-value sheet closes. A countdown that reaches
 * zero stays on its habit (0 seconds left) until it is stopped or started again.
 */
object FocusTimerManager {
    private val _activeHabitId = MutableStateFlow<Long?>(null)
    val activeHabitId: StateFlow<Long?> = _activeHabitId.asStateFlow()

    private val _isRunning = MutableStateFlow(false)
    val isRunning: StateFlow<Boolean> = _isRunning.asStateFlow()

    private val _secondsRemaining = MutableStateFlow(0)
    val secondsRemaining: StateFlow<Int> = _secondsRemaining.asStateFlow()

    private val _initialSeconds = MutableStateFlow(0)
    val initialSeconds: StateFlow<Int> = _initialSeconds.asStateFlow()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var countdown: Job? = null
    private var player: MediaPlayer? = null
    private var audioFile: File? = null

    /**
     * Starts a fresh countdown of [durationSeconds] for the habit, replacing any other timer.
     * The sheet logs the minutes itself when the user saves.
     */
    fun startTimer(
        context: Context,
        habitId: Int,
        habitName: String,
        habitColor: String,
        minutesDuration: Float,
        dateStr: String,
        currentValue: Float,
        audioFile: File?,
        durationSeconds: Int
    ) {
        stopTimer(context, sound = false)
        _activeHabitId.value = habitId.toLong()
        _initialSeconds.value = durationSeconds
        _secondsRemaining.value = durationSeconds
        updateAudio(context, audioFile)
        resumeTimer(context)
    }

    fun resumeTimer(context: Context) {
        if (_activeHabitId.value == null || _isRunning.value || _secondsRemaining.value <= 0) return
        _isRunning.value = true
        startPlayer(context)
        countdown = scope.launch {
            while (_secondsRemaining.value > 0) {
                delay(1000)
                _secondsRemaining.value -= 1
            }
            // Run down: the habit keeps the timer at 0 seconds.
            _isRunning.value = false
            countdown = null
            releasePlayer()
            playEndSound(context)
        }
    }

    fun pauseTimer(context: Context) {
        countdown?.cancel()
        countdown = null
        _isRunning.value = false
        releasePlayer()
    }

    /** Ends the timer and frees its habit; [sound] plays the completion tone. */
    fun stopTimer(context: Context, sound: Boolean) {
        pauseTimer(context)
        _activeHabitId.value = null
        _secondsRemaining.value = 0
        _initialSeconds.value = 0
        if (sound) playEndSound(context)
    }

    /** Switches the soundscape, also while the timer runs; null means silence. */
    fun updateAudio(context: Context, file: File?) {
        audioFile = file
        AudioSoundscapeManager.setLastSelectedAudio(context, file?.name ?: "")
        if (_isRunning.value) {
            releasePlayer()
            startPlayer(context)
        }
    }

    private fun startPlayer(context: Context) {
        val file = audioFile?.takeIf { it.exists() } ?: return
        val mp = MediaPlayer()
        player = try {
            mp.apply {
                setDataSource(file.absolutePath)
                isLooping = true
                prepare()
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mp.release()
            null
        }
    }

    private fun releasePlayer() {
        try {
            player?.stop()
            player?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        player = null
    }

    private fun playEndSound(context: Context) {
        try {
            MediaPlayer.create(context.applicationContext, com.lanvavex.habits.R.raw.habit_completion)?.apply {
                setOnCompletionListener { it.release() }
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
