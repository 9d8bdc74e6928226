/*
 * Calls the settings-opening callback with the fixed section key "appearance", taking no arguments
 * itself.
 */
package com.example.ui.screens.today

internal class OpenSettingsAppearanceAction(
    private val onOpenSettings: (String) -> Unit,
) : () -> Unit {
    override fun invoke() = onOpenSettings("appearance")
}
