package views

import android.view.View
import androidx.databinding.BindingAdapter

object OnboardingBindingAdapters {

    /**
     * The view shows only while neither loader (both given as visibilities) is shown.
     */
    @JvmStatic
    @BindingAdapter("firstVisibility", "secondVisibility")
    fun bindVisibility(view: View, firstVisibility: Int, secondVisibility: Int) {
        view.visibility =
            if (firstVisibility != View.VISIBLE && secondVisibility != View.VISIBLE) View.VISIBLE else View.GONE
    }
}
