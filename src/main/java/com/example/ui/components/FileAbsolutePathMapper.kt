/*
 * Maps a File to its absolute path as a reusable (File) -> String function.
 */
package com.example.ui.components

import java.io.File

object FileAbsolutePathMapper : (File) -> String {
    override fun invoke(it: File) = it.absolutePath
}
