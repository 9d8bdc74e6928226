/*
 * Binds a fixed day count so a parameterless click handler forwards it.
 */
package com.example.ui.screens.createhabit

class TargetDaysPerWeekSelect(private val onTargetDaysPerWeekChange: (Int) -> Unit, private val num: Int) : () -> Unit {
    override fun invoke() { onTargetDaysPerWeekChange(num) }
}
