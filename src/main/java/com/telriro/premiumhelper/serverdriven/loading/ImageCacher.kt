/*
 * Collects image URLs from a layout's "assets" variable and loads each one through a Coil
 * ImageLoader on a background dispatcher, returning the results once every load has finished.
 */
package com.telriro.premiumhelper.serverdriven.loading

import android.content.Context
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.decode.BitmapFactoryDecoder
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.ImageResult
import com.evritec.composeremote.component.LayoutWithVariables
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class ImageCacher(
    private val context: Context,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val imageLoader: ImageLoader = SingletonImageLoader.get(context)
) {
    // Loads every image asset listed under the layout's "assets" variable and waits for all of them.
    suspend fun fetchAndCacheImages(layoutWithVariables: LayoutWithVariables): List<ImageResult> {
        return withContext(dispatcher) {
            // Assets are expected as name to map, with the URL as a String under "value"; entries
            // without such a map are dropped, and a missing or non-map "assets" gives an empty
            // list.
            val urlList = (layoutWithVariables.variables["assets"] as? Map<*, *>)?.entries?.mapNotNull { entry ->
                val key = entry.key as String
                // The suffix check is case-sensitive and needs no dot: "a.jpeg" passes, "a.PNG"
                // and "a.png?w=1" are dropped.
                val mapValue = (entry.value as? Map<*, *>)?.get("value") as String?
                mapValue?.takeIf { it.endsWith("jpg") || it.endsWith("png") || it.endsWith("jpeg") || it.endsWith("svg") }
            } ?: emptyList()

            // Each request bypasses the memory cache.
            val deferredImages = urlList.map { url ->
                val request = ImageRequest.Builder(context)
                    .data(url)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .decoderFactory(BitmapFactoryDecoder.Factory())
                    .build()
                imageLoader.enqueue(request).job
            }
            // The results come back in the same order as urlList.
            deferredImages.awaitAll()
        }
    }
}
