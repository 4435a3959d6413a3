/*
 * Names the filter variants, each with its lowercase string name.
 */
package com.elvalia.deeplinklib.model.filter

enum class DeepLinkFilterType(val filterTypeName: String) {
    FILTER("filter"),
    GLITCH("glitch"),
    OVERLAY("overlay"),
    ADJUST("adjust")
}
