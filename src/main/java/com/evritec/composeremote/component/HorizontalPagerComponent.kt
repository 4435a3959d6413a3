/*
 * Renders a horizontal pager described by a property map: each entry of "children" becomes a page
 * drawn by DynamicComponent, and an optional "indicator" map adds a row of dots below it. Every
 * property is fetched through readProperty, which resolves "{...}" references against the map's
 * "variables" entry and coerces numbers to the requested type before applying defaults. The pager
 * and the indicator share one PagerState, so the selected dot tracks the page the pager reports as
 * current. IndicatorDot animates each dot's color and size whenever that selection changes.
 */
package com.evritec.composeremote.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValueAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.color.resolveColor
import resolver.resolve

@Composable
fun HorizontalPager(
    componentMap: Map<String, Any?>,
    modifier: Modifier = Modifier
) {

    val pages = componentMap.readProperty<List<Map<String, Any?>?>>("children", emptyList())!!

    val indicatorConfig = componentMap.readProperty<Map<String, Any?>>("indicator", null)

    // The page count comes from the children list, so a missing "children" key yields zero pages
    // and, with a dots indicator, an empty row.
    val pagerState = rememberPagerState { pages.size }

    val finalModifier = modifier.mapModifier(componentMap)

    Column(
        modifier = finalModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // PAGER
        HorizontalPager(
            state = pagerState
        ) { page ->

            pages[page]?.let {
                // A null child leaves its page blank but still counts toward the page count and
                // still gets its own dot.
                DynamicComponent(it)
            }
        }

        // INDICATOR
        if (indicatorConfig != null) {
            val type = indicatorConfig.readProperty("type", "")!!

            // Any indicator type other than "Dots" draws nothing below the pager.
            if (type == "Dots") {

                val isDark = isDarkTheme()

                val activeDotColor =
                        indicatorConfig.readProperty<String>("activeDotColor", null)

                val inactiveDotColor =
                    indicatorConfig.readProperty<String>("inactiveDotColor", null)

                // Sizes are read as Int, so convertValue turns a stored 10.0 into 10 and truncates
                // 7.9 to 7 before the dp conversion.
                val dotSize = indicatorConfig.readProperty("dotSize", 8)!!

                val spacing = indicatorConfig.readProperty("spacing", 8)!!

                val activeDotScale =
                    indicatorConfig.readProperty("activeDotScale", 1.3f)!!


                // An absent color string falls back to a fixed gray, while a present one is
                // resolved for the current light or dark theme.
                val activeColor =
                        activeDotColor?.let {
                            resolveColor(it, isDark)
                        } ?: Color.DarkGray

                val inactiveColor =
                    inactiveDotColor?.let {
                        resolveColor(it, isDark)
                    } ?: Color.Gray


                HorizontalPagerIndicator(
                    pagerState = pagerState,
                    pageCount = pages.size,
                    activeColor = activeColor,
                    inactiveColor = inactiveColor,
                    spacing = spacing.dp,
                    dotSize = dotSize.dp,
                    activeDotScale = activeDotScale,
                    modifier = Modifier.mapModifier(indicatorConfig)
                )
            }
        }
    }
}

/**
 * Reads [key] from the map, resolving "{...}" references against the "variables" map
 * and coercing numbers to [T]; falls back to [default] when missing or of another type.
 */
private inline fun <reified T : Any> Map<String, Any?>.readProperty(key: String, default: T?): T? {
    // A failing map read is logged and then treated as a null value.
    var raw: Any? = runCatching {
        this[key]
    }.onFailure {
        println("Error: ${it.message} - $key")
    }.getOrNull()
    // The default applies here only when the key is absent. A key mapped to null keeps raw as
    // null, but it still reaches the default through the final elvis below.
    if (raw == null && !containsKey(key)) {
        raw = default
    }

    // For example, "{primary}" looks up "primary" in this same map's "variables" entry, and
    // "{theme#primary}" takes the nested-path route because it contains "#". For the indicator
    // map, the variables must therefore sit inside the indicator map itself.
    val converted: T? = if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
        val path = raw.substring(1, raw.lastIndex)
        val resolved = if (path.contains("#")) {
            resolveNestedPath(this["variables"] as Map<String, Any?>, path)
        } else {
            resolve(this["variables"] as? Map<String, Any?> ?: emptyMap(), path)
        }
        convertValue<T>(resolved)
    } else {
        convertValue<T>(raw)
    }

    // The fallback default also passes through resolveWithVariables, with gradient handling
    // switched on for keys beginning with "gradient".
    return (converted ?: default)?.let {
        resolveWithVariables(it, this, key.startsWith("gradient"))
    } as T?
}

/**
 * Only the four numeric types get Number widening or narrowing. Any other T needs an exact type
 * match, otherwise null is returned and the caller's default wins.
 */
private inline fun <reified T : Any> convertValue(value: Any?): T? = when (T::class) {
    Float::class -> if (value is Number) value.toFloat() as T else value as? T
    Double::class -> if (value is Number) value.toDouble() as T else value as? T
    Int::class -> if (value is Number) value.toInt() as T else value as? T
    Long::class -> if (value is Number) value.toLong() as T else value as? T
    else -> value as? T
}

@Composable
fun HorizontalPagerIndicator(
    pagerState: PagerState,
    pageCount: Int,
    activeColor: Color,
    inactiveColor: Color,
    spacing: Dp = 8.dp,
    dotSize: Dp = 8.dp,
    activeDotScale: Float = 1f,
    modifier: Modifier = Modifier
) {

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {

        repeat(pageCount) { index ->

            val selected =
                pagerState.currentPage == index

            // The spacer precedes every dot but the first, so 3 pages give dot, gap, dot, gap,
            // dot, for a total width of 3 * dotSize + 2 * spacing.
            if (index != 0 && index != pageCount) {
                Spacer(Modifier.size(spacing))
            }

            IndicatorDot(
                size = dotSize,
                selected = selected,
                activeColor = activeColor,
                inactiveColor = inactiveColor,
                activeDotScale = activeDotScale
            )
        }
    }
}

@Composable
fun IndicatorDot(
    size: Dp,
    selected: Boolean,
    activeColor: Color,
    inactiveColor: Color,
    activeDotScale: Float
) {

    // Both animations run toward a new target whenever selection flips, so changing pages fades
    // one dot out while the next fades in.
    val color by animateColorAsState(
        targetValue =
            if (selected) activeColor
            else inactiveColor
    )

    val scale by animateValueAsState(
        targetValue =
            if (selected) activeDotScale
            else 1f,
        typeConverter = Float.VectorConverter
    )

    // Scale is applied after size, so it changes only the drawing, not the layout slot. With 8 dp
    // dots and a scale of 1.3, the selected dot draws 10.4 dp across and spills 1.2 dp into each
    // neighbouring gap.
    Box(
        modifier = Modifier
            .size(size)
            .scale(scale)
            .background(color = color, shape = CircleShape)
    )
}
