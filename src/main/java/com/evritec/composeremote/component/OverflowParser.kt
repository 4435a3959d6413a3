package com.evritec.composeremote.component

import j1.r_2

object OverflowParser {
    /**
     * Keys are each mode's own toString() text, so map values must match that text exactly.
     */
    val overflowModes = mapOf(
        r_2.a().toString() to r_2.a(),
        r_2.b().toString() to r_2.b(),
        r_2.c().toString() to r_2.c(),
        r_2.e().toString() to r_2.e(),
        r_2.d().toString() to r_2.d()
    )


    fun fromMap(map: Map<String, Any?>): r_2 {
        // A missing key becomes the string "null", not null, so the lookup still runs.
        val overflowStr = map["overflow"].toString()
        return parseOverflow(overflowStr)
    }

    fun parseOverflow(overflowStr: String?, default: r_2 = r_2.a()): r_2 {
        return if (overflowStr == null) default
        else overflowModes[overflowStr] ?: default
    }
}
