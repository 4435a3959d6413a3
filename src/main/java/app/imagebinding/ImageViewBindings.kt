/*
 * Binding adapters that let layouts set an ImageView's picture from a Uri or a drawable resource
 * and tint it, clearing the picture when no source is given.
 */
@file:JvmName("ImageViewBindingsKt")

package app.imagebinding

import android.net.Uri
import android.widget.ImageView
import androidx.databinding.BindingAdapter

/**
 * Shows a preview file; an empty Uri clears the image.
 */
@BindingAdapter("imageUri")
fun loadImage(imageView: ImageView, uri: Uri?) {
    if (uri == null || uri == Uri.EMPTY) {
        imageView.setImageDrawable(null)
    } else {
        imageView.setImageURI(uri)
    }
}

@BindingAdapter("imageRes")
fun setImageRes(imageView: ImageView, drawableRes: Int) {
    // Resource id 0 means no drawable.
    if (drawableRes == 0) {
        imageView.setImageDrawable(null)
    } else {
        imageView.setImageResource(drawableRes)
    }
}

@BindingAdapter("tint")
fun setTint(imageView: ImageView, color: Int) {
    imageView.setColorFilter(color)
}
