package com.elvalia.portraitlib.view.portrait.japper

import ke.c_2

/**
 * Both fields have defaults, so a response missing either still constructs; categories may stay
 * null.
 */
data class PortraitResponse(
    @c_2("version")
    val version: Int = 0,
    @c_2("categories")
    var categories: List<PortraitCategory>? = null
)
