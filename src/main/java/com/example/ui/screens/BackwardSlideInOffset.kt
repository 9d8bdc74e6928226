/*
 * Maps a width to a start offset one third left: 300 gives -100.
 */
package com.example.ui.screens

internal val BackwardSlideInOffset: (Int) -> Int = { width -> -width / 3 }
