/*
 * Holds the currently selected transformation type and turns it into tint colors for the
 * horizontal, rotate and vertical controls. The companion factories build one state per type, and
 * the view model uses them on each selection. The fragment assigns each new instance to its
 * data-bound layout, which can call the color getters with a Context to mark the active control.
 */
package app.transform2

import android.content.Context
import androidx.core.content.ContextCompat
import com.elvalia.imagetransformlib.ui.TransformationType
import com.elvalia.imagetransformlib.R

data class ImageTransformViewState(
    val transformationType: TransformationType
) {
    companion object {

        /**
         * Used both for the view model's initial state and for a horizontal selection.
         */
        fun horizontal(): ImageTransformViewState {
            return ImageTransformViewState(TransformationType.HORIZONTAL)
        }

        fun rotate(): ImageTransformViewState {
            return ImageTransformViewState(TransformationType.ROTATE)
        }

        fun vertical(): ImageTransformViewState {
            return ImageTransformViewState(TransformationType.VERTICAL)
        }
    }

    /**
     * Resolves the selected tint when the type reports isHorizontal and the unselected tint
     * otherwise; the icon variant below makes the same test against the same two resources, so the
     * two getters return the same color.
     */
    fun getHorizontalColor(context: Context): Int {
        return if (transformationType.isHorizontal) {
            ContextCompat.getColor(context, R.color.image_transform_lib_selected_tint_color)
        } else {
            ContextCompat.getColor(context, R.color.image_transform_lib_unselected_tint_color)
        }
    }

    fun getHorizontalIconColor(context: Context): Int {
        return if (transformationType.isHorizontal) {
            ContextCompat.getColor(context, R.color.image_transform_lib_selected_tint_color)
        } else {
            ContextCompat.getColor(context, R.color.image_transform_lib_unselected_tint_color)
        }
    }

    /**
     * Same selected/unselected choice as the horizontal getters, keyed on isRotational instead.
     */
    fun getRotateColor(context: Context): Int {
        return if (transformationType.isRotational) {
            ContextCompat.getColor(context, R.color.image_transform_lib_selected_tint_color)
        } else {
            ContextCompat.getColor(context, R.color.image_transform_lib_unselected_tint_color)
        }
    }

    fun getRotateIconColor(context: Context): Int {
        return if (transformationType.isRotational) {
            ContextCompat.getColor(context, R.color.image_transform_lib_selected_tint_color)
        } else {
            ContextCompat.getColor(context, R.color.image_transform_lib_unselected_tint_color)
        }
    }

    /**
     * Same choice again, keyed on isVertical; exactly which of the three flags a given type sets
     * is decided inside TransformationType.
     */
    fun getVerticalColor(context: Context): Int {
        return if (transformationType.isVertical) {
            ContextCompat.getColor(context, R.color.image_transform_lib_selected_tint_color)
        } else {
            ContextCompat.getColor(context, R.color.image_transform_lib_unselected_tint_color)
        }
    }

    fun getVerticalIconColor(context: Context): Int {
        return if (transformationType.isVertical) {
            ContextCompat.getColor(context, R.color.image_transform_lib_selected_tint_color)
        } else {
            ContextCompat.getColor(context, R.color.image_transform_lib_unselected_tint_color)
        }
    }
}
