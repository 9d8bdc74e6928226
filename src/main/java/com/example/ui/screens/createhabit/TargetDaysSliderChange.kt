/*
 * Forwards slider values as Int, truncating toward zero: 4.9 becomes 4.
 */
package com.example.ui.screens.createhabit

class TargetDaysSliderChange(private val onTargetDaysPerMonthChange: (Int) -> Unit) : (Float) -> Unit {
    override fun invoke(it: Float) { onTargetDaysPerMonthChange(it.toInt()) }
}
