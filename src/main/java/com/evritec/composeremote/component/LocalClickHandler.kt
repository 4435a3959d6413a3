/*
 * Passes a click callback down the composition; ProvideClickHandler sets one for its content,
 * otherwise reads get a handler that prints the click id.
 */
package com.evritec.composeremote.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf

/**
 * The default factory runs only when no provider sits above the reader.
 */
val LocalClickHandler = compositionLocalOf<(String) -> Unit> { defaultClickHandler() }

fun defaultClickHandler(): (String) -> Unit = { clickId ->
    println("Default click handler: $clickId")
}

@Composable
fun ProvideClickHandler(
    clickHandler: (String) -> Unit,
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(LocalClickHandler provides clickHandler) {
        content()
    }
}
