/*
 * Two animation variants, each tied to a fixed lowercase string name.
 */
package com.elvalia.homepagelib.template.internal.ui.common.animations

internal enum class BeforeAfterAnimationType(val typeName: String) {
    SLIDE_HALF_AND_CONTINUE("slide_half_and_continue"),
    FADE_IN_FADE_OUT("fade_in_fade_out")
}
