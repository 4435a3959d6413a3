package com.evritec.composeremote.component

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import app.color.resolveColor

/**
 * A Box drawn over a gradient of "gradientColors" (two or more colours), top to bottom, or left
 * to right when "gradientOrientation" is "Horizontal".
 */
@Composable
fun GradientBox(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    val isDark = isDarkTheme()
    val colors = MapExtractor.get<List<*>>(componentMap, "gradientColors", emptyList<Any>())
        .mapNotNull { color -> (color as? String)?.let { resolveColor(it, isDark) } }
    val orientation = MapExtractor.get(componentMap, "gradientOrientation", "Vertical")
    val brush = if (orientation == "Horizontal") Brush.horizontalGradient(colors) else Brush.verticalGradient(colors)
    Box(componentMap, if (colors.size >= 2) modifier.background(brush) else modifier)
}
