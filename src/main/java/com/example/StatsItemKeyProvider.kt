/*
 * Turns a per-model key function into an index-based one.
 */
package com.example

import com.example.data.HabitStatModel

internal class StatsItemKeyProvider(
    private val key: (HabitStatModel) -> Any,
    private val items: List<HabitStatModel>
) : (Int) -> Any {
    /**
     * Out-of-range indices throw.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
