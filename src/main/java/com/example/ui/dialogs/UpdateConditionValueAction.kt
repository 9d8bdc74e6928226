/*
 * Keeps only digit characters before storing the condition value, so "1a2" is stored as "12".
 */
package com.example.ui.dialogs

import androidx.compose.runtime.MutableState

internal class UpdateConditionValueAction(
    private val conditionValueStr: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) = conditionValueStr.writeConditionValue(value.filter { it.isDigit() })
}
