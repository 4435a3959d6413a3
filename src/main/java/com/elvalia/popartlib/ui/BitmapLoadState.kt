/*
 * hdrBitmap is null for Initial and Failed, and non-null only in Success.
 */
package com.elvalia.popartlib.ui

import android.graphics.Bitmap

internal sealed class BitmapLoadState(open val hdrBitmap: Bitmap?) {

    object Initial : BitmapLoadState(null)

    object Failed : BitmapLoadState(null)

    class Success(override val hdrBitmap: Bitmap) : BitmapLoadState(hdrBitmap)
}
