/*
 * Ignores the item it is given, so every archived list entry shares a single content type.
 */
package com.example.ui.screens.settings

// Default content type for the archived habit list items: always null.
val archivedHabitDefaultContentType: (Any?) -> Void? =
    object : Function1<Any?, Void?> {
        override fun invoke(item: Any?): Void? = null
    }
