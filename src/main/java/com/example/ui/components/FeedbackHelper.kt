/*
 * Plays a short haptic tick when vibration is enabled, choosing the vibrator lookup and the
 * vibrate call by API level: the VibratorManager's default vibrator from Android S, a predefined
 * tick effect from Q, an 18 ms one-shot at amplitude 40 from O, and a plain 18 ms vibrate on older
 * releases.
 */
package com.example.ui.components

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

object FeedbackHelper {

    fun init(context: Context) {
    }

    fun playCompletionFeedback(context: Context, vibrationEnabled: Boolean = true) {
        // Play haptic vibration
        if (vibrationEnabled) {
            try {
                val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val manager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                    manager?.defaultVibrator
                } else {
                    @Suppress("DEPRECATION")
                    context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                }

                // A missing service or a device without a vibrator skips feedback silently.
                if (vibrator != null && vibrator.hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        @Suppress("DEPRECATION")
                        vibrator.vibrate(VibrationEffect.createOneShot(18, 40))
                    } else {
                        @Suppress("DEPRECATION")
                        vibrator.vibrate(18)
                    }
                }
            } catch (e: Exception) {
                // Exceptions from lookup or vibration are only printed, so callers see no error.
                e.printStackTrace()
            }
        }
    }
}
