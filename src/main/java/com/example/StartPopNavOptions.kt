/*
 * Navigation options that pop back to the graph's start destination without saving the popped
 * state. They also set launchSingleTop, so the target is not stacked again if it is already on
 * top.
 */
package com.example

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

internal class StartPopNavOptions(private val navController: NavHostController) : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(navController.graph.findStartDestination().id, PopUpToNoSaveState)
        navigate.launchSingleTop = true
    }
}
