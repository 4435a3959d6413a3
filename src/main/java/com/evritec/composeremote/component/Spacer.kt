/*
 * Renders a Compose Spacer whose modifier is built from the component map by mapModifier.
 */
package com.evritec.composeremote.component

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun Spacer(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    Spacer(
        modifier = modifier.mapModifier(componentMap)
    )
}
