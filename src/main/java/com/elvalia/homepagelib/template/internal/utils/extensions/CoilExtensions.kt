/*
 * Builds Coil image requests from a MediaSource and runs them either into an ImageView or as a
 * suspending call that returns the result. Both entry points go through createRequestBuilder,
 * which maps URI, downloaded-file and drawable-resource sources to request data sized by
 * COMPRESSED_SIZE, with hardware bitmaps turned off.
 */
package com.elvalia.homepagelib.template.internal.utils.extensions

import android.content.Context
import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import coil.request.ImageResult
import com.elvalia.homepagelib.template.internal.downloader.DownloadResult
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mediaload.MediaSource

internal fun createRequestBuilder(mediaState: MediaSource, context: Context): ImageRequest.Builder {
    return when (mediaState) {
        is MediaSource.UriSource -> {
            ImageRequest.Builder(context)
                .data(mediaState.mediaUri)
                .size(CoilExtensions.COMPRESSED_SIZE)
                .allowHardware(false)
        }
        is MediaSource.FileSource -> {
            // A file source gets data only once its download result is Done; for any other state
            // the builder is returned with no data, size or hardware setting applied.
            when (val fileDownloadState = mediaState.fileDownloadState) {
                is DownloadResult.Done -> {
                    ImageRequest.Builder(context)
                        .data(File(fileDownloadState.path))
                        .size(CoilExtensions.COMPRESSED_SIZE)
                        .allowHardware(false)
                }
                else -> {
                    ImageRequest.Builder(context)
                }
            }
        }
        is MediaSource.ResourceSource -> {
            ImageRequest.Builder(context)
                .data(mediaState.drawableRes)
                .size(CoilExtensions.COMPRESSED_SIZE)
                .allowHardware(false)
        }
    }
}

internal fun MediaSource.loadInto(imageView: ImageView) {
    // The request is enqueued and the call returns at once; Coil delivers the image to the view
    // through the target.
    createRequestBuilder(mediaState = this, context = imageView.context)
        .target(imageView)
        .build()
        .also { request ->
            Coil
                .imageLoader(context = imageView.context)
                .enqueue(request)
        }
}

internal suspend fun MediaSource.loadWithCoil(
    context: Context
): ImageResult {
    // The request is built and executed on the main dispatcher, and execute suspends until Coil
    // returns a success or error result, which is handed back to the caller.
    return withContext(Dispatchers.Main) {
        val imageLoader = Coil.imageLoader(context)
        val request = createRequestBuilder(this@loadWithCoil, context)
            .build()
        imageLoader.execute(request)
    }
}

private object CoilExtensions {

    /**
     * Coil's size(Int) sets both width and height, so every request here asks for 300 by 300
     * pixels.
     */
    const val COMPRESSED_SIZE = 300
}
