/*
 * Forwards each invocation to viewModel.refreshWebDavConfigured, with no added logic.
 */
package com.example.ui.screens

import com.example.ui.HabitsViewModel

class RefreshWebDavAction(private val viewModel: HabitsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.refreshWebDavConfigured()
    }
}
