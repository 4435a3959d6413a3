package com.evritec.composeremote.component

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/** A component as read from the layout JSON: its "type", its properties and its "variables". */
typealias ComponentMap = Map<String, Any?>

/** The RowScope of the nearest enclosing Row component. */
val LocalRowScope = compositionLocalOf<RowScope?> { null }

/** The ColumnScope of the nearest enclosing Column component. */
val LocalColumnScope = compositionLocalOf<ColumnScope?> { null }

/** Null until DynamicLayoutWithVariables provides the theme of the layout. */
private val LocalDarkTheme = compositionLocalOf<Boolean?> { null }

fun getDarkThemeLocal(): ProvidableCompositionLocal<Boolean?> = LocalDarkTheme

@Composable
fun isDarkTheme(): Boolean = LocalDarkTheme.current ?: isSystemInDarkTheme()

fun Any?.safeString(): String? = this as? String

fun Any?.safeList(): List<*>? = this as? List<*>
