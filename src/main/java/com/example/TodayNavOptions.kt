/*
 * Navigation options that pop to the start destination while saving the popped destinations'
 * state. They reuse a copy already on top and restore any state previously saved for the target.
 */
package com.example

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

internal class TodayNavOptions(private val navController: NavHostController) : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(navController.graph.findStartDestination().id, PopUpToSaveState)
        navigate.launchSingleTop = true
        navigate.restoreState = true
    }
}
