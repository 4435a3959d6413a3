/*
 * Serializable layout document: named variables and themes beside the required layout map, with
 * Any values needing contextual serializers.
 */
package com.evritec.composeremote.component

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class LayoutWithVariables(
    val variables: Map<String, @Contextual Any> = emptyMap(),
    val themes: Map<String, @Contextual Any> = emptyMap(),
    val layout: Map<String, @Contextual Any>,
)
