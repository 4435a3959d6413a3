/*
 * Holds one drip colour swatch with its selected and selectable flags and turns it into gradient
 * drawables for the picker. Every drawable uses the colour's angle and colour list; a selected
 * swatch gets an 8-pixel white stroke, an unselected one a zero-width stroke. The plain variant
 * keeps square corners, while the start and end variants round one side and swap that side in
 * right-to-left layouts via isLayoutRtl. getAlpha dims swatches that cannot be selected.
 */
package zenlania.colorpicker

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.elvalia.imagedriplib.AttrResources
import com.elvalia.imagedriplib.Dimens
import com.elvalia.imagedriplib.view.drip.colorpicker.DripColor
import gradientutils.ColorArrays
import gradientutils.OrientationMapper

data class DripColorItemViewState(
    val dripColor: DripColor,
    var isSelected: Boolean,
    var selectable: Boolean
) {

    /**
     * Only the stroke depends on state here; the corners stay square.
     */
    fun createDrawable(): Drawable {
        return GradientDrawable(
            OrientationMapper.toOrientation(dripColor.angle),
            ColorArrays.toColorArray(dripColor.colors)
        ).apply {
            if (isSelected) {
                // setStroke takes its width in pixels, so 8 is not scaled by screen density.
                setStroke(8, Color.WHITE)
            } else {
                setStroke(0, Color.WHITE)
            }
            shape = GradientDrawable.RECTANGLE
            // All eight radii are zero, so every corner stays square.
            cornerRadii =
                floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        }
    }

    fun createStartRoundedDrawable(context: Context): Drawable {
        return GradientDrawable(
            OrientationMapper.toOrientation(dripColor.angle),
            ColorArrays.toColorArray(dripColor.colors)
        ).apply {
            if (isSelected) {
                setStroke(8, Color.WHITE)
            } else {
                setStroke(0, Color.WHITE)
            }
            shape = GradientDrawable.RECTANGLE

            val radius = context.resources.getDimension(Dimens.sizeDripColorRadius)
            val isRtl = isLayoutRtl(context)
            // cornerRadii holds x and y pairs for top-left, top-right, bottom-right and
            // bottom-left; with left-to-right layouts the start side is the left, so the first and
            // last pairs get the radius, and right-to-left rounds the middle two pairs instead.
            cornerRadii = when {
                isRtl -> {
                    floatArrayOf(
                        0f,
                        0f,
                        radius,
                        radius,
                        radius,
                        radius,
                        0f,
                        0f
                    )
                }
                isRtl.not() -> {
                    floatArrayOf(
                        radius,
                        radius,
                        0f,
                        0f,
                        0f,
                        0f,
                        radius,
                        radius
                    )
                }
                else -> {
                    throw NoWhenBranchMatchedException()
                }
            }
        }
    }

    fun createEndRoundedDrawable(context: Context): Drawable {
        return GradientDrawable(
            OrientationMapper.toOrientation(dripColor.angle),
            ColorArrays.toColorArray(dripColor.colors)
        ).apply {
            if (isSelected) {
                setStroke(8, Color.WHITE)
            } else {
                setStroke(0, Color.WHITE)
            }
            shape = GradientDrawable.RECTANGLE

            val radius = context.resources.getDimension(Dimens.sizeDripColorRadius)
            val isRtl = isLayoutRtl(context)
            // Mirrors the start variant: the end side is the right in left-to-right layouts, so
            // the top-right and bottom-right pairs are rounded, and the left pairs are rounded in
            // right-to-left.
            cornerRadii = when {
                isRtl -> {
                    floatArrayOf(
                        radius,
                        radius,
                        0f,
                        0f,
                        0f,
                        0f,
                        radius,
                        radius
                    )
                }
                isRtl.not() -> {
                    floatArrayOf(
                        0f,
                        0f,
                        radius,
                        radius,
                        radius,
                        radius,
                        0f,
                        0f
                    )
                }
                else -> {
                    throw NoWhenBranchMatchedException()
                }
            }
        }
    }

    fun isLayoutRtl(context: Context): Boolean {
        // The rotation resource is 0 for left-to-right layouts (180 in values-ldrtl), so any other
        // value means right-to-left.
        return context.resources.getInteger(AttrResources.layoutDirectionRotation) != 0
    }

    /**
     * Selectable swatches give 1 and the others 0.5, which is half opacity.
     */
    fun getAlpha(): Float {
        return if (selectable) {
            1f
        } else {
            0.5f
        }
    }
}
