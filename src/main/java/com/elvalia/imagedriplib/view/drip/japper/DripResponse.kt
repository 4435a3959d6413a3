package com.elvalia.imagedriplib.view.drip.japper

import ke.c_2

/**
 * urlPrefix is prepended to remote drips' paths. The combined result has an empty one.
 */
data class DripResponse(
        @c_2("urlPrefix") val urlPrefix: String,
        @c_2("drips") var drips: List<BralaNia>? = null
)
