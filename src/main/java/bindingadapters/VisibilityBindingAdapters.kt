/*
 * Supplies a data-binding attribute that sets an image view's tint from a colour resource id.
 */
package bindingadapters

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.databinding.BindingAdapter

object VisibilityBindingAdapters {

    /**
     * Tints the image with a colour resource; 0 clears the tint.
     */
    @JvmStatic
    @BindingAdapter("tint")
    fun setTint(view: ImageView, @ColorRes colorRes: Int) {
        // The resolved colour becomes a state list with that one colour for every state; null
        // removes any earlier tint.
        val tint = if (colorRes == 0) null else ColorStateList.valueOf(ContextCompat.getColor(view.context, colorRes))
        ImageViewCompat.setImageTintList(view, tint)
    }
}
