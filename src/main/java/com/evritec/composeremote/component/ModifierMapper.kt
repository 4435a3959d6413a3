/*
 * Turns the layout keys of a component map into a Compose Modifier chain, and adds optional
 * scrolling. Each key is read through MapExtractor, so "{path}" values are looked up in the
 * component's variables. A key that is absent or of the wrong type leaves the chain unchanged. The
 * order of the chain matters: sizes, alpha, clipping and background come before the click, and
 * padding comes last.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.color.resolveColor

/**
 * Applies the layout keys of a component map: "fillMaxWidth", "fillMaxHeight", "fillMaxSize"
 * (true), "width", "height", "size" and "padding" (dp), "paddingHorizontal", "paddingVertical",
 * "cornerRadius" (dp, clips), "background" (colour), "alpha", and with [isHandlePressed]
 * "onClick": the click id handed to the handler of ProvideClickHandler.
 */
@Composable
fun Modifier.mapModifier(map: Map<String, Any?>, isHandlePressed: Boolean = true): Modifier {
    // CompositionLocals can only be read inside a composable, so the theme and the handler are
    // captured here, before the click lambda needs them.
    val isDark = isDarkTheme()
    val clickHandler = LocalClickHandler.current
    var result = this
    if (MapExtractor.get(map, "fillMaxSize", false)) result = result.fillMaxSize()
    if (MapExtractor.get(map, "fillMaxWidth", false)) result = result.fillMaxWidth()
    if (MapExtractor.get(map, "fillMaxHeight", false)) result = result.fillMaxHeight()
    MapExtractor.getOrNull<Float>(map, "size")?.let { result = result.size(it.dp) }
    MapExtractor.getOrNull<Float>(map, "width")?.let { result = result.width(it.dp) }
    MapExtractor.getOrNull<Float>(map, "height")?.let { result = result.height(it.dp) }
    MapExtractor.getOrNull<Float>(map, "alpha")?.let { result = result.alpha(it) }
    // The clip comes before the background, so the background is drawn inside the rounded corners.
    MapExtractor.getOrNull<Float>(map, "cornerRadius")?.let { result = result.clip(RoundedCornerShape(it.dp)) }
    MapExtractor.getOrNull<String>(map, "background")?.let { result = result.background(resolveColor(it, isDark)) }
    val clickId = MapExtractor.getOrNull<String>(map, "onClick")
    // Because clickable is added before the padding, the padded area also reacts to clicks.
    if (isHandlePressed && clickId != null) result = result.clickable { clickHandler(clickId) }
    // The padding is applied after the fixed size, so it is taken from inside the box. For
    // example, width 100 with padding 8 leaves content 84 dp wide on a background 100 dp wide.
    MapExtractor.getOrNull<Float>(map, "padding")?.let { result = result.padding(it.dp) }
    // Side paddings add to "padding" rather than replacing it: padding 8 with paddingHorizontal 4
    // gives 12 dp on the left and right.
    MapExtractor.getOrNull<Float>(map, "paddingHorizontal")?.let { result = result.padding(horizontal = it.dp) }
    MapExtractor.getOrNull<Float>(map, "paddingVertical")?.let { result = result.padding(vertical = it.dp) }
    return result
}

/** "verticalScroll" or "horizontalScroll" set to true makes the component scroll that way. */
fun Modifier.applyScrollModifier(
    componentMap: Map<String, Any?>,
    verticalScrollState: () -> ScrollState,
    horizontalScrollState: () -> ScrollState
): Modifier {
    // The scroll states are passed as lambdas, so a state is only fetched for a direction whose
    // key is true. Both directions can apply at once.
    var result = this
    if (MapExtractor.get(componentMap, "verticalScroll", false)) result = result.verticalScroll(verticalScrollState())
    if (MapExtractor.get(componentMap, "horizontalScroll", false)) result = result.horizontalScroll(horizontalScrollState())
    return result
}
