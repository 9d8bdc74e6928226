package com.example.ui

import android.content.SharedPreferences
import kotlin.text.toBooleanStrictOrNull
import kotlin.text.toFloatOrNull
import kotlin.text.toIntOrNull

/**
 * A stored value of another type throws. It falls back to def.
 */
fun SharedPreferences.safeGetString(key: String, def: String): String {
    return try {
        getString(key, def) ?: def
    } catch (e: Throwable) {
        def
    }
}

/**
 * When the stored type differs, a numeric string is parsed before falling back to def.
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

fun SharedPreferences.safeGetBoolean(key: String, def: Boolean): Boolean {
    return try {
        getBoolean(key, def)
    } catch (e: Throwable) {
        try {
            // Strict parsing accepts only "true" or "false".
            getString(key, null)?.toBooleanStrictOrNull() ?: def
        } catch (e2: Throwable) {
            def
        }
    }
}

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

fun SharedPreferences.safeGetStringSet(key: String, def: Set<String>): Set<String> {
    return try {
        getStringSet(key, def) ?: def
    } catch (e: Throwable) {
        def
    }
}
