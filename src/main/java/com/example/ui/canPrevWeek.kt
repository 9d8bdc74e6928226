/*
 * Going back a week is allowed only while the shown Monday is strictly later than todayMonday.
 */
package com.example.ui

import java.util.Calendar

internal suspend fun canPrevWeek(
    currentMonday: Calendar,
    todayMonday: Long
) = currentMonday.timeInMillis > todayMonday
