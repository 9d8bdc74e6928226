package com.example.ui.navigation

// Offset function: returns the negated value.
internal object MainNavHostNegateFirst : (Int) -> Int { override fun invoke(value: Int) = -value }
