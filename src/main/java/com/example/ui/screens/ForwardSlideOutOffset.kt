/*
 * Maps a width to an exit offset one third left: 300 gives -100.
 */
package com.example.ui.screens

internal val ForwardSlideOutOffset: (Int) -> Int = { width -> -width / 3 }
