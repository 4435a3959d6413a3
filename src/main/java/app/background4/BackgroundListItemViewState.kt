/*
 * Holds the display state of one background option and derives view attributes from it for data
 * binding. These are the row alpha, whether the blur marker shows, whether the selection indicator
 * shows and whether the blur-specific views show. A selected blur option shows its blur marker in
 * place of the usual selection indicator.
 */
package app.background4

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import backgroundmodel.BackgroundItem2
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.blur.BlurModel

data class BackgroundListItemViewState(
    val itemId: Int,
    var backgroundModel: BackgroundItem2,
    @DrawableRes val backgroundDrawableResource: Int,
    @StringRes val nameResource: Int,
    var isSelected: Boolean
) {

    /**
     * The copy keeps itemId, both resources and isSelected, and swaps only the model.
     */
    fun withBackgroundModel(backgroundModel: BackgroundItem2): BackgroundListItemViewState {
        return copy(backgroundModel = backgroundModel)
    }

    fun getName(context: Context): String {
        return context.resources.getString(nameResource)
    }

    fun getAlpha(): Float {
        return if (isSelected) {
            1.0f
        } else {
            0.5f
        }
    }

    fun getBlurSelectedVisibility(): Int {
        return if (isBlurSelected()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * A selected blur item gives INVISIBLE, a selected non-blur item gives VISIBLE, and an
     * unselected item gives INVISIBLE. INVISIBLE keeps the indicator's layout space, unlike GONE.
     */
    fun getSelectionIndicatorVisibility(): Int {
        return if (isBlurSelected()) {
            View.INVISIBLE
        } else {
            if (isSelected) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }

    fun isBlurSelected(): Boolean {
        return backgroundModel is BlurModel && isSelected
    }

    fun getBlurModelVisibility(): Int {
        return if (backgroundModel is BlurModel) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * nameResource is printed under the label name as its resource id number, not as the resolved
     * text.
     */
    override fun toString(): String {
        return "BackgroundListItemViewState(id=$itemId, backgroundModel=$backgroundModel, backgroundDrawableResource=$backgroundDrawableResource, name=$nameResource, isSelected=$isSelected)"
    }
}
