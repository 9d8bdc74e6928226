/*
 * Passes only the selected option's key to the frequency-type change callback when invoked.
 */
package com.example.ui.screens.createhabit

internal class FrequencyTypeSelectAction(
    private val onFrequencyTypeChange: (String) -> Unit,
    private val opt: FrequencyOptionItem
) : () -> Unit {
    override fun invoke() {
        onFrequencyTypeChange(opt.key)
    }
}
