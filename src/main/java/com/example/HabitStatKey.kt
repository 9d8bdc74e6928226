package com.example

import com.example.data.HabitStatModel

// Item key for stat cards: the habit's id.
internal val HabitStatKey: (HabitStatModel) -> Any = { it.habit.id }
