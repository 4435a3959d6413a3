package com.elvalia.imagefitlib.bottomcontroller.main

/**
 * The tab of the fit tool's bottom controller: background, aspect ratio or border scale.
 */
enum class ImageFitSelectedType {
    BACKGROUND, ASPECT_RATIO, BORDER
}
