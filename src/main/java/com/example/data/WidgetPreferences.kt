package com.example.data

import android.content.Context
import android.content.SharedPreferences

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Preferencia de escala del widget.
 *
 * - 1.0f = Estándar (100%)
 * - 1.2f = Grande (120%)
 * - 1.4f = Extra grande (140%)
 */
object WidgetPreferences {

    private const val PREFS_NAME = "habits_settings"
    private const val KEY_WIDGET_SCALE = "widget_scale"

    // Valores de escala para las tres opciones
    const val SCALE_STANDARD = 1.0f
    const val SCALE_LARGE = 1.2f
    const val SCALE_EXTRA_LARGE = 1.4f

    private val _widgetScaleState = MutableStateFlow(1.0f)
    val widgetScaleState: StateFlow<Float> = _widgetScaleState.asStateFlow()

    private var isInitialized = false

    fun init(context: Context) {
        if (!isInitialized) {
            // Default 1.0 applies when nothing was saved; the file is read only once per process.
            val saved = getPrefs(context).getFloat(KEY_WIDGET_SCALE, 1.0f)
            _widgetScaleState.value = saved
            isInitialized = true
        }
    }

    fun getWidgetScale(context: Context): Float {
        // Lazy load, so reads before init return the saved scale, not the initial 1.0.
        if (!isInitialized) init(context)
        return _widgetScaleState.value
    }

    /**
     * Guarda la escala (limitada a 1.0–1.5) y actualiza el estado en memoria.
     * También la guarda en el SharedPreferences "habit_prefs".
     */
    fun setWidgetScale(context: Context, scale: Float) {
        // Clamps to 1.0–1.5, wider than the presets: 0.8 becomes 1.0, 2.0 becomes 1.5, 1.3 is
        // kept.
        val safe = scale.coerceIn(1.0f, 1.5f)
        // commit() = escritura sincrónica, el valor está disponible de inmediato
        getPrefs(context).edit().putFloat(KEY_WIDGET_SCALE, safe).commit()
        // También guardar en "habit_prefs"; los errores se ignoran
        try {
            context.getSharedPreferences("habit_prefs", Context.MODE_PRIVATE)
                .edit()
                .putFloat(KEY_WIDGET_SCALE, safe)
                .commit()
        } catch (_: Exception) {}
        // Collectors see the new value only after both writes were attempted.
        _widgetScaleState.value = safe
    }

    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
