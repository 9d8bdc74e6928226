/*
 * Gives every stat model the same constant content type string.
 */
package com.example

import com.example.data.HabitStatModel

internal val StatContentType: (HabitStatModel) -> Any = { "STAT_CARD" }
