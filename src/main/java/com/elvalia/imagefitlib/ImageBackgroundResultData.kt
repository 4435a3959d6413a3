/*
 * Bundles an optional bitmap and background model with a required aspect ratio.
 */
package com.elvalia.imagefitlib

import android.graphics.Bitmap
import backgroundmodel.BackgroundItem2
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio

data class ImageBackgroundResultData(
    val bitmap: Bitmap?,
    val backgroundModel: BackgroundItem2?,
    val aspectRatio: AspectRatio
)
