/*
 * Touch focus targets for gestures; IMAGE is the only value.
 */
package com.elvalia.imageposterlib.gesture

internal enum class TouchFocusType {
    IMAGE
}
