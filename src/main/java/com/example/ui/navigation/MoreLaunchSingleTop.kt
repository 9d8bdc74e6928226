package com.example.ui.navigation

import androidx.navigation.NavOptionsBuilder

// Navigation options: launchSingleTop = true
internal object MoreLaunchSingleTop : (NavOptionsBuilder) -> Unit { override fun invoke(navigate: NavOptionsBuilder) { navigate.launchSingleTop = true } }
