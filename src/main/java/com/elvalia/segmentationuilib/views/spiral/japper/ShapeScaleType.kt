/*
 * The two fitting modes a shape's scaleType JSON value names.
 */
package com.elvalia.segmentationuilib.views.spiral.japper

enum class ShapeScaleType {
    NORMAL, CENTER_CROP
}
