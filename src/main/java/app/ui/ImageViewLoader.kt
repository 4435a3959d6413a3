package app.ui

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.squareup.picasso.Picasso

/**
 * Load circular image from resource
 */
fun loadCircleImage(view: AppCompatImageView, @DrawableRes resource: Int) {
    // Exceptions thrown while starting the load are swallowed and the view is left unchanged.
    try {
        Picasso.get()
            .load(resource)
            .transform(CircleTransformation())
            .into(view)
    } catch (e: Exception) {
        //can't load image from resource
    }
}
