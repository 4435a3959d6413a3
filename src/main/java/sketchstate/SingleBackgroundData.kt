package sketchstate

import android.graphics.Bitmap

/**
 * The picture drawn behind the sketch in the single-background mode.
 */
data class SingleBackgroundData(val bitmap: Bitmap?)
