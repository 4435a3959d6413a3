/*
 * Binds a text attribute straight to a text view, passing null through unchanged.
 */
package bindings

import android.widget.TextView
import androidx.databinding.BindingAdapter

object TextBindingAdapters {

    @JvmStatic
    @BindingAdapter("text")
    fun setText(textView: TextView, text: String?) {
        textView.text = text
    }
}
