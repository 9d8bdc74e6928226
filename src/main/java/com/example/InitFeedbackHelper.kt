/*
 * Initializes FeedbackHelper with the application context rather than the caller's context.
 */
package com.example

import android.content.Context
import com.example.ui.components.FeedbackHelper

internal suspend fun initFeedbackHelper(context: Context) {
    FeedbackHelper.init(context.applicationContext)
}
