package com.example.ui

/** Pairs the name with the count; [extra] is not part of the result. */
suspend fun selectedHabitDetailPair(name: String, count: Int, extra: String) = Pair(name, count)
