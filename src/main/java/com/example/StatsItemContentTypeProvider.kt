/*
 * Turns a per-model content-type function into an index-based one.
 */
package com.example

import com.example.data.HabitStatModel

internal class StatsItemContentTypeProvider(
    private val contentType: (HabitStatModel) -> Any,
    private val items: List<HabitStatModel>
) : (Int) -> Any {
    /**
     * Out-of-range indices throw.
     */
    override fun invoke(i: Int): Any = contentType(items[i])
}
