package com.example.ui.navigation

// Offset function: returns the value unchanged.
internal object MainNavHostIdentity : (Int) -> Int { override fun invoke(value: Int) = value }
