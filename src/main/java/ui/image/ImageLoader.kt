@file:JvmName("ImageLoaderKt")

package ui.image

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import app.core.AppVersionProvider
import com.bumptech.glide.Glide
import java.io.File

/**
 * Shows the image at a path of the content host (AppVersionProvider.baseUrl); a full URL is loaded
 * as it is, and null clears the view.
 */
@BindingAdapter("urlImage")
fun loadUrlImage(imageView: ImageView, path: String?) {
    if (path.isNullOrEmpty()) {
        imageView.setImageDrawable(null)
        return
    }
    val url = if (path.startsWith("http")) path else AppVersionProvider.baseUrl.trimEnd('/') + "/" + path.trimStart('/')
    Glide.with(imageView).load(url).into(imageView)
}

/**
 * Shows the image file at path; null clears the view.
 */
@BindingAdapter("fileImage")
fun loadFileImage(imageView: ImageView, path: String?) {
    if (path.isNullOrEmpty()) {
        imageView.setImageDrawable(null)
        return
    }
    Glide.with(imageView).load(File(path)).into(imageView)
}
