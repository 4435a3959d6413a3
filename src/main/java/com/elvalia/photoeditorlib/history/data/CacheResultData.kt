/*
 * Holds the bitmap a history result delivers; it may be null.
 */
package com.elvalia.photoeditorlib.history.data

import android.graphics.Bitmap

data class CacheResultData(val bitmap: Bitmap?)
