/*
 * Holds one gradient choice for a list row, plus whether it is selected. The selection flag drives
 * the row's alpha and view visibility, and createDrawable builds a two-color drawable from the
 * model.
 */
package app.gradient

import android.graphics.drawable.GradientDrawable
import android.view.View
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.gradient.GradientModel

/**
 * Because this is a data class, equals and hashCode include isSelected, so changing selection
 * changes equality.
 */
data class GradientListItemViewState(val gradientModel: GradientModel, private var isSelected: Boolean) {

    val itemAlpha: Float
        get() = if (isSelected) 1f else 0.5f

    val itemVisibility: Int
        get() = if (isSelected) View.VISIBLE else View.INVISIBLE
    
    val gradientName: String
        get() = gradientModel.name

    /**
     * The getters read the flag on every call, so a change shows only after the row is bound
     * again.
     */
    fun setSelected(selected: Boolean) {
        isSelected = selected
    }

    fun createDrawable(): GradientDrawable {
        return GradientDrawable(
            gradientModel.orientation,
            intArrayOf(
                gradientModel.startColor,
                gradientModel.endColor
            )
        )
    }
}
