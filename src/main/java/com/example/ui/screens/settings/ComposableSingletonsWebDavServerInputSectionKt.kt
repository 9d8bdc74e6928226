/*
 * Holds composable lambdas for the WebDAV server input section, each built once when this object
 * is initialized and then reused, so callers get the same lambda instance on every recomposition.
 * Every entry wraps its body with composableLambdaInstance under a fixed integer key, with
 * tracking turned off.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.ui.theme.primaryViolet

/**
 * The casts below narrow the returned composable lambda to Function2<Composer, Int, Unit>, which
 * the compiler cannot check.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$WebDavServerInputSectionKt` {
    // Server icon shown at the start of the WebDAV server input field
    internal val serverIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        952300818,
        false,
        @Composable {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Icon(
                imageVector = Icons.Default.Dns,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = primaryViolet,
            )
        }
    ) as Function2<Composer, Int, Unit>

    /**
     * The body comes from a shared INSTANCE singleton rather than an inline block.
     */
    internal val `lambda$779223881`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        779223881,
        false,
        `ComposableSingletons$WebDavServerInputSectionKt$lambda$779223881$1`.INSTANCE
    ) as Function2<Composer, Int, Unit>

    internal val `lambda$418764170`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        418764170,
        false,
        `ComposableSingletons$WebDavServerInputSectionKt$lambda$418764170$1`.INSTANCE
    ) as Function2<Composer, Int, Unit>

    internal val `lambda$58304459`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        58304459,
        false,
        `ComposableSingletons$WebDavServerInputSectionKt$lambda$58304459$1`.INSTANCE
    ) as Function2<Composer, Int, Unit>
}
