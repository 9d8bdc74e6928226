/*
 * Key function that ignores its argument and always returns null.
 */
package com.example.ui.screens.today

internal object TodayFolderItemsDefaultKey : Function1<Any?, Nothing?> {
    private fun nullKey(ignored: Any?): Nothing? {
        return null
    }

    override fun invoke(p1: Any?): Nothing? = nullKey(p1)
}
