package com.example.ui.components

// Maps every item to null
object NullItemKey : Function1<Any?, Nothing?> {

    /**
     * Never gives a key, for any item, including null.
     */
    override operator fun invoke(item: Any?): Nothing? {
        return null
    }
}
