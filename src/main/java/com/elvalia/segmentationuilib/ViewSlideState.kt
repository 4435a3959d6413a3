package com.elvalia.segmentationuilib

/**
 * slider view state
 */
enum class ViewSlideState {
    /**
     * Whether the slider view is shown or hidden.
     */
    SLIDED_IN, SLIDED_OUT
}
