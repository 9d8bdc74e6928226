/*
 * Holds one frequency option: a key, title and subtitle text, and a drawable resource ID for its
 * icon.
 */
package com.example.ui.screens.createhabit

import androidx.annotation.DrawableRes

internal data class FrequencyOptionItem(
    val key: String,
    val title: String,
    val subtitle: String,
    @DrawableRes val iconRes: Int
)
