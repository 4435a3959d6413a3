/*
 * A bitmap, possibly null, paired with the key identifying it.
 */
package com.elvalia.photoeditorlib.history.data

import android.graphics.Bitmap

data class CachedData(val bitmap: Bitmap?, val cachedInfo: CachedInfo)
