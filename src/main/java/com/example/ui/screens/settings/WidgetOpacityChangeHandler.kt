/*
 * Forwards each opacity Float it receives unchanged to viewModel.setWidgetOpacity, usable as a
 * plain function value.
 */
package com.example.ui.screens.settings

import com.example.ui.HabitsViewModel
import com.example.ui.setWidgetOpacity

internal class WidgetOpacityChangeHandler(
    private val viewModel: HabitsViewModel
) : Function1<Float, Unit> {
    override fun invoke(value: Float) {
        viewModel.setWidgetOpacity(value)
    }
}
