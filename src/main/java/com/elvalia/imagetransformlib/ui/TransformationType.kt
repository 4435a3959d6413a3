package com.elvalia.imagetransformlib.ui

/**
 * The correction the angle dial drives: a horizontal or vertical perspective, or a plain rotation.
 */
enum class TransformationType(
    val isHorizontal: Boolean,
    val isVertical: Boolean,
    val isRotational: Boolean
) {
    HORIZONTAL(isHorizontal = true, isVertical = false, isRotational = false),
    VERTICAL(isHorizontal = false, isVertical = true, isRotational = false),
    ROTATE(isHorizontal = false, isVertical = false, isRotational = true)
}
