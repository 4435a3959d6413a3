package progress

import android.content.res.ColorStateList
import android.widget.ProgressBar
import androidx.databinding.BindingAdapter

object ProgressBindingAdapters {

    @JvmStatic
    @BindingAdapter("progressColor")
    fun setColor(progressBar: ProgressBar, color: Int) {
        progressBar.indeterminateTintList = ColorStateList.valueOf(color)
        progressBar.progressTintList = ColorStateList.valueOf(color)
    }
}
