package com.elvalia.segmentationuilib

/**
 * Set once an opening animation has run.
 */
class AnimationFlag {
    var value: Boolean = false
}
