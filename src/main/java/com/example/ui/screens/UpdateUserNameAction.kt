/*
 * Passes the new name unchanged to the updateUserName extension; empty or blank names are not
 * filtered here.
 */
package com.example.ui.screens

import com.example.ui.HabitsViewModel
import com.example.ui.updateUserName

class UpdateUserNameAction(private val viewModel: HabitsViewModel) : (String) -> Unit {
    override fun invoke(newName: String) {
        viewModel.updateUserName(newName)
    }
}
