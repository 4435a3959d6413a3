package adapters

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.BindingAdapter

/**
 * Binding adapters of the drip background items and the background colour view.
 */
object ImageBindingAdapters {

    @JvmStatic
    @BindingAdapter("tint")
    fun setTint(imageView: ImageView, color: Int) {
        imageView.setColorFilter(color)
    }

    @JvmStatic
    @BindingAdapter("tintColor")
    fun setTintColor(imageView: ImageView, color: Int) {
        imageView.imageTintList = ColorStateList.valueOf(color)
    }

    /**
     * The same margin on all four sides, in pixels.
     */
    @JvmStatic
    @BindingAdapter("margin")
    fun setMargin(view: View, margin: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(margin, margin, margin, margin)
        view.layoutParams = params
    }

    /**
     * The border is drawn as padding around the image, in pixels.
     */
    @JvmStatic
    @BindingAdapter("borderWidth")
    fun setBorderWidth(view: View, width: Int) {
        view.setPadding(width, width, width, width)
    }
}
