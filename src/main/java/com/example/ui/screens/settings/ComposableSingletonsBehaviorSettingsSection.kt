/*
 * Provides three identical 10 dp vertical spacers as lazy-list item content. Each is typed with a
 * LazyItemScope receiver, so it can be passed straight to a lazy list's item builder.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsBehaviorSettingsSection {
    /**
     * Each value is created once with the object, so the same lambda instance is reused on every
     * composition.
     */
    val lambda_1: @Composable LazyItemScope.() -> Unit =
        { Spacer(Modifier.height(10.dp)) }
    val lambda_2: @Composable LazyItemScope.() -> Unit =
        { Spacer(Modifier.height(10.dp)) }
    val lambda_3: @Composable LazyItemScope.() -> Unit =
        { Spacer(Modifier.height(10.dp)) }
}
