/*
 * Rounds either the top or the bottom pair of corners of a ShapeableImageView and squares the
 * other pair, by rebuilding its current shapeAppearanceModel. Java callers see these functions on
 * the class ShapeableImageCorners.
 */
@file:JvmName("ShapeableImageCorners")

package app.ui.views

import com.google.android.material.imageview.ShapeableImageView

private fun ShapeableImageView.setTopCornerRadius(radius: Float) {
    shapeAppearanceModel = shapeAppearanceModel.toBuilder()
        .setTopLeftCornerSize(radius)
        .setTopRightCornerSize(radius)
        .setBottomRightCornerSize(0f)
        .setBottomLeftCornerSize(0f)
        .build()
}

private fun ShapeableImageView.setBottomCornerRadius(radius: Float) {
    shapeAppearanceModel = shapeAppearanceModel.toBuilder()
        .setBottomRightCornerSize(radius)
        .setBottomLeftCornerSize(radius)
        .setTopLeftCornerSize(0f)
        .setTopRightCornerSize(0f)
        .build()
}

fun ShapeableImageView.updateCornerRadius(radius: Float, isBottom: Boolean) {
    if (isBottom) setBottomCornerRadius(radius) else setTopCornerRadius(radius)
}

/**
 * Here true selects the top corners, so updateInvertedCornerRadius(8f, true) gives the same shape
 * as updateCornerRadius(8f, false).
 */
fun ShapeableImageView.updateInvertedCornerRadius(radius: Float, isTop: Boolean) {
    if (isTop) setTopCornerRadius(radius) else setBottomCornerRadius(radius)
}
