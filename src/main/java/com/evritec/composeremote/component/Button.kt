package com.evritec.composeremote.component

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A Box whose click hands its "onClick" id to the handler of ProvideClickHandler. */
@Composable
fun button(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    val clickHandler = LocalClickHandler.current
    val clickId = MapExtractor.getOrNull<String>(componentMap, "onClick")
    Box(componentMap, if (clickId != null) modifier.clickable { clickHandler(clickId) } else modifier)
}
