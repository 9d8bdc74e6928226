/*
 * Navigation options that launch single-top, so repeated navigation doesn't stack duplicate
 * destinations.
 */
package com.example

import androidx.navigation.NavOptionsBuilder

object CreateHabitNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.launchSingleTop = true
    }
}
