/*
 * Maps a width to an exit offset one third right: 300 gives 100.
 */
package com.example.ui.screens

internal val BackwardSlideOutOffset: (Int) -> Int = { width -> width / 3 }
