package com.elvalia.imagesketchlib

object SketchConstants {
    /**
     * The cache folder (a string resource) the source bitmap is written to.
     */
    val directory = R.string.directory
}
