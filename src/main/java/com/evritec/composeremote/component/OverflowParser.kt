/*
 * Maps the "overflow" entry of a component map to a Compose TextOverflow, falling back to Clip
 * when the entry is absent or unrecognised.
 */
package com.evritec.composeremote.component

import androidx.compose.ui.text.style.TextOverflow

object OverflowParser {
    /**
     * The keys are each mode's toString() text, so an input string must match that text exactly.
     */
    val overflowModes = mapOf(
        TextOverflow.Clip.toString() to TextOverflow.Clip,
        TextOverflow.Ellipsis.toString() to TextOverflow.Ellipsis,
        TextOverflow.Visible.toString() to TextOverflow.Visible,
        TextOverflow.StartEllipsis.toString() to TextOverflow.StartEllipsis,
        TextOverflow.MiddleEllipsis.toString() to TextOverflow.MiddleEllipsis
    )


    fun fromMap(map: Map<String, Any?>): TextOverflow {
        // A missing or null entry becomes the string "null", which matches no key, so Clip is
        // returned.
        val overflowStr = map["overflow"].toString()
        return parseOverflow(overflowStr)
    }

    fun parseOverflow(overflowStr: String?, default: TextOverflow = TextOverflow.Clip): TextOverflow {
        return if (overflowStr == null) default
        else overflowModes[overflowStr] ?: default
    }
}
