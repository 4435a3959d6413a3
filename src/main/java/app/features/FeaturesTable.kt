/*
 * Builds a two-column feature comparison table from a server-driven component map. The map
 * overload reads feature entries, spacing and child component maps through getNestedValue, which
 * resolves "{path}" strings against the map's "variables" and converts numbers to the requested
 * type. It then calls the layout overload with slot lambdas that render those children through
 * DynamicComponent. The layout overload anchors the basic header at the top end and places the
 * premium header to its left. It stacks feature rows below the premium header, with one icon per
 * row centred in each header's column.
 */
package app.features

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.evritec.composeremote.component.DynamicComponent
import com.evritec.composeremote.component.mapModifier
import com.evritec.composeremote.component.resolveNestedPath
import com.evritec.composeremote.component.resolveWithVariables

import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import resolver.MapValueProvider
import resolver.MapValueResolver

@Composable
fun FeaturesTable(
    componentMap: Map<String, Any?>,
    modifier: Modifier = Modifier
) {
    // A missing featureList yields an empty list, so only the headers are laid out.
    val features = componentMap.getNestedValueOrDefault<List<Map<String, Any>>>("featureList", emptyList())

    // Entries with a missing or blank name are dropped before mapping, so row indices in the
    // layout count only the kept features.
    val featureObjects = features.filter { feature ->
        feature.getNestedValueOrDefault("name", "").isNotBlank() // Filter out blank feature names
    }
        .map { feature ->
            Feature(
                name = feature.getNestedValueOrDefault("name", ""),
                isPro = feature.getNestedValueOrDefault("isPro", false),
                iconUrl = feature.getNestedValueOrDefault("iconUrl", "")
            )
        }

    // The Int default makes convertTo produce an Int, so a Double 12.5 from the map truncates to
    // 12 before becoming 12.dp.
    val paddingBetweenHeaderAndFeatures = componentMap.getNestedValueOrDefault("paddingBetweenHeaderAndFeatures", 0)
    val paddingBetweenFeatures = componentMap.getNestedValueOrDefault("paddingBetweenFeatures", 0)
    val paddingBetweenPremiumBasic = componentMap.getNestedValueOrDefault("paddingBetweenPremiumBasic", 0)

    // Extract child components from map
    val premiumHeader = componentMap.getNestedValue<Map<String, Any>>("premiumHeader")
    // A missing key gives null, and the matching slot lambda then renders nothing.
    val basicHeader = componentMap.getNestedValue<Map<String, Any>>("basicHeader")
    val supportedIcon = componentMap.getNestedValue<Map<String, Any>>("supportedIcon")
    val unSupportedIcon = componentMap.getNestedValue<Map<String, Any>>("unSupportedIcon")

    // Process feature children
    val featureChildren = componentMap.getNestedValueOrDefault<List<Map<String, Any>>>("featureChildren", emptyList())

    FeaturesTable(
        featureList = FeatureList(featureObjects),
        paddingBetweenHeaderAndFeatures = paddingBetweenHeaderAndFeatures.dp,
        paddingBetweenFeatures = paddingBetweenFeatures.dp,
        paddingBetweenPremiumBasic = paddingBetweenPremiumBasic.dp,

        feature = { featureParams ->
            // Each parameter is exposed to the children as {"value": ...}
            val transformedItems = featureParams.map.mapValues { (_, value) ->
                mapOf("value" to value as Any)
            }

            // Render each feature child component
            featureChildren.forEach { child ->
                val currentVariables =
                    MapValueResolver.localVariables.current["variables"] as Map<String, Map<String, Any>>
                // The map plus operator lets "params" replace any existing entry of that name. For
                // a feature named "Sync", each child sees params["name"] as {"value": "Sync"}.
                MapValueProvider.Provide(currentVariables + ("params" to transformedItems)) {
                    DynamicComponent(child)
                }
            }
        },

        premiumHeader = {
            premiumHeader?.let { DynamicComponent(it) }
        },

        basicHeader = {
            basicHeader?.let { DynamicComponent(it) }
        },

        supportedIcon = {
            supportedIcon?.let { DynamicComponent(it) }
        },

        unSupportedIcon = {
            unSupportedIcon?.let { DynamicComponent(it) }
        },

        modifier = modifier.mapModifier(componentMap)
    )
}

@Composable
fun FeaturesTable(
    featureList: FeatureList,
    paddingBetweenHeaderAndFeatures: Dp,
    paddingBetweenFeatures: Dp,
    paddingBetweenPremiumBasic: Dp,
    feature: @Composable RowScope.(params: TextEditorBinding) -> Unit,
    premiumHeader: @Composable BoxScope.() -> Unit,
    basicHeader: @Composable BoxScope.() -> Unit,
    supportedIcon: @Composable BoxScope.() -> Unit,
    unSupportedIcon: @Composable BoxScope.() -> Unit,
    modifier: Modifier = Modifier
) {
    ConstraintLayout(modifier = modifier.fillMaxHeight()) {
        // These refs are created once per layout; each feature row creates its own refs inside the
        // loop.
        val (premiumHeaderRef, basicHeaderRef, spacerRef) = createRefs()

        // Premium header
        Box(
            modifier = Modifier.constrainAs(premiumHeaderRef) {
                // The premium header shares the basic header's top, and its end is linked to the
                // spacer so it sits to the left of the basic header.
                top.linkTo(basicHeaderRef.top)
                end.linkTo(spacerRef.start)
            },
            contentAlignment = Alignment.Center
        ) { premiumHeader() }

        Spacer(modifier = Modifier
            .height(paddingBetweenPremiumBasic)
            .constrainAs(spacerRef) {
                // The spacer is constrained only horizontally and sits between the two headers.
                end.linkTo(basicHeaderRef.start)
            }
        )

        // Basic header
        Box(
            modifier = Modifier.constrainAs(basicHeaderRef) {
                // The basic header is the layout's anchor at the parent's top end; the premium
                // header, the rows and both icon columns all position relative to it directly or
                // indirectly.
                top.linkTo(parent.top)
                end.linkTo(parent.end)
            },
            contentAlignment = Alignment.Center
        ) { basicHeader() }

        val features = featureList.features

        // featureRefs[index] is the reference the feature at that index is placed below
        val featureRefs = MutableList(features.size) { createRef() }
        // Slot 0 is set to the premium header, and each iteration writes its row ref into the next
        // slot, so every placeholder is replaced. For three features, featureRefs ends as
        // [premiumHeaderRef, row0, row1], chaining each row under the previous one.
        features.forEachIndexed { index, eachFeature ->
            val currentFeatureRef = createRef()

            if (index == 0) featureRefs[index] = premiumHeaderRef
            if (index != features.lastIndex) featureRefs[index + 1] = currentFeatureRef

            // Main feature
            Row(
                modifier = Modifier.constrainAs(currentFeatureRef) {
                    // The first row is offset from the header by paddingBetweenHeaderAndFeatures;
                    // later rows are offset from the row above by paddingBetweenFeatures.
                    top.linkTo(
                        featureRefs[index].bottom,
                        margin = if (index == 0) paddingBetweenHeaderAndFeatures else paddingBetweenFeatures
                    )
                    // With fillToConstraints, the row takes all width between the parent start and
                    // the premium column.
                    start.linkTo(parent.start)
                    end.linkTo(premiumHeaderRef.start)
                    width = Dimension.fillToConstraints
                },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val item = features[index]
                // Every parameter is passed as a String, so isPro reaches children as "true" or
                // "false".
                feature(
                    TextEditorBinding(
                        mapOf(
                            "name" to item.name,
                            "iconUrl" to item.iconUrl,
                            "isPro" to item.isPro.toString()
                        )
                    )
                )
            }

            val supportedIconRef = createRef()

            // Supported icon in the premium column
            Box(
                modifier = Modifier.constrainAs(supportedIconRef) {
                    // The premium column always shows supportedIcon, centred horizontally under
                    // the premium header and vertically on the row.
                    start.linkTo(premiumHeaderRef.start)
                    end.linkTo(premiumHeaderRef.end)
                    top.linkTo(currentFeatureRef.top)
                    bottom.linkTo(currentFeatureRef.bottom)
                },
                contentAlignment = Alignment.Center) { supportedIcon() }

            val basicIconRef = createRef()

            // Basic column icon: pro features are not supported there
            Box(
                modifier = Modifier.constrainAs(basicIconRef) {
                    // In the basic column, a pro feature gets unSupportedIcon and any other
                    // feature gets supportedIcon.
                    start.linkTo(basicHeaderRef.start)
                    end.linkTo(basicHeaderRef.end)
                    top.linkTo(currentFeatureRef.top)
                    bottom.linkTo(currentFeatureRef.bottom)
                },
                contentAlignment = Alignment.Center,
                content = if (eachFeature.isPro) unSupportedIcon else supportedIcon
            )
        }
    }
}

// Reads a value by key; a "{path}" string is resolved against the map's "variables"
private inline fun <reified T : Any> Map<String, Any?>.getNestedValue(key: String, default: T? = null): T? {
    // A lookup that throws is printed and treated as a missing value.
    var raw = runCatching { this[key] }
        .onFailure { println("Error: ${it.message} - $key") }
        .getOrNull()
    // The default replaces the raw value only when the key is absent; an explicit null still
    // reaches the default through the final elvis.
    if (raw == null && !containsKey(key)) raw = default

    // A string wrapped in braces is a reference; for "{theme}" the path resolved is "theme".
    val value = if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
        val path = raw.substring(1, raw.lastIndex)
        // Paths containing "#" go to resolveNestedPath with a hard cast of "variables". Other
        // paths use MapValueResolver, which falls back to an empty map when "variables" is
        // missing.
        val resolved = if (path.contains("#")) {
            resolveNestedPath(this["variables"] as Map<String, Any?>, path)
        } else {
            MapValueResolver.resolve(this["variables"] as? Map<String, Any?> ?: emptyMap(), path)
        }
        resolved.convertTo<T>()
    } else {
        raw.convertTo<T>()
    }

    // If conversion gives null, the default is used. The result is then passed to
    // resolveWithVariables with the whole map, flagged true for keys starting with "gradient".
    return (value ?: default)?.let { resolveWithVariables(it, this, key.startsWith("gradient")) } as T?
}

/**
 * The non-null cast relies on the caller's non-null default.
 */
private inline fun <reified T : Any> Map<String, Any?>.getNestedValueOrDefault(key: String, default: T): T =
    getNestedValue(key, default) as T

// Numbers are converted to the requested numeric type, anything else must already match it
private inline fun <reified T : Any> Any?.convertTo(): T? = when {
    // Any Number is converted to the requested numeric type, so a Double 3.0 asked for as Int
    // gives 3. A String "3" asked for as Int fails the safe cast and gives null.
    T::class == Float::class -> if (this is Number) toFloat() as T else this as? T
    T::class == Double::class -> if (this is Number) toDouble() as T else this as? T
    T::class == Int::class -> if (this is Number) toInt() as T else this as? T
    T::class == Long::class -> if (this is Number) toLong() as T else this as? T
    else -> this as? T
}
