package com.elvalia.imagesharelib

import android.graphics.Bitmap

/**
 * A decoded preview; bitmap is null when the file could not be decoded.
 */
internal data class BitmapResult(val bitmap: Bitmap?)
