package cropstate

import android.graphics.RectF
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio

/**
 * The chosen ratio and the crop rectangle in bitmap coordinates; a null rect means none was drawn
 * yet.
 */
data class AspectRatioState(
    val aspectRatio: AspectRatio,
    val cropRect: RectF? = null
) {
    fun withAspectRatio(aspectRatio: AspectRatio) = copy(aspectRatio = aspectRatio)

    fun withCropRect(cropRect: RectF) = copy(cropRect = RectF(cropRect))
}
