package imageloader

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

/**
 * The app's image loader over Glide. The application calls initialize before any view loads an
 * image; each call below starts a new request that the caller ends with load(..).into(imageView).
 */
@SuppressLint("StaticFieldLeak")
object ImageLoader {
    private lateinit var context: Context

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    fun requestBuilder(): RequestBuilder<Drawable> = Glide.with(context).asDrawable()

    fun builder() = requestBuilder()

    fun instance() = requestBuilder()

    fun getInstance() = requestBuilder()

    fun get() = requestBuilder()
}
