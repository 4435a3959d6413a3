package extensions

import android.graphics.BlurMaskFilter
import android.graphics.Paint

/**
 * Softens the paint's edge by blurring it over [radius] pixels; a radius of 0 or less leaves a
 * hard edge.
 */
fun Paint.applyRadius(radius: Float) {
    maskFilter = if (radius > 0f) BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL) else null
}
