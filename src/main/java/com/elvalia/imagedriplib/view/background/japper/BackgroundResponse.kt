/*
 * Holds a URL prefix and an optional, mutable list of background categories.
 */
package com.elvalia.imagedriplib.view.background.japper

import ke.c_2

data class BackgroundResponse(
    @c_2("urlPrefix") val urlPrefix: String,
    @c_2("categories") var categories: List<BackgroundCategory>? = null
)
