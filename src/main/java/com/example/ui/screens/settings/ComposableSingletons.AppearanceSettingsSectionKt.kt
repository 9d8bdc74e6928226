/*
 * Holds five composable lambdas, each run in a LazyItemScope and emitting a Spacer 10.dp high. As
 * object fields, each lambda is built once and the same instance is reused wherever it is
 * referenced.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shared spacer items used between the appearance settings groups.
object `ComposableSingletons$AppearanceSettingsSectionKt` {

    /**
     * The LazyItemScope receiver means this lambda fits only an item slot of a lazy list. All five
     * fields use the same 10.dp height, so changing the gap means editing each one.
     */
    internal val `lambda$670572349`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(10.dp))
    }

    internal val `lambda$_145474881`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(10.dp))
    }

    internal val `lambda$_961522111`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(10.dp))
    }

    internal val `lambda$_1777569341`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(10.dp))
    }

    internal val `lambda$1701350725`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(10.dp))
    }
}
