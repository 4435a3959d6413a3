/*
 * Double-tap cycle states for BackgroundView: unset, fitted, filled.
 */
package com.elvalia.imagefitlib.backgroundview

enum class DoubleTapStatus {
    IDLE, FIT, ZOOMED
}
