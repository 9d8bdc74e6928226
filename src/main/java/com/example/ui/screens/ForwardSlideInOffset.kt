package com.example.ui.screens

// Slide offsets used by ContentSwitchTransition
internal val ForwardSlideInOffset: (Int) -> Int = { width -> width / 3 }
