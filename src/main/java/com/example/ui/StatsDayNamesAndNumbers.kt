package com.example.ui

/** Computes the stats day labels from [name]; [extra] is not used. */
suspend fun statsDayNamesAndNumbers(name: String, extra: String) = HabitUiEngine.calculateStatsDayNamesAndNumbers(name)
