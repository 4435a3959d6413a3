package cropdata

import android.graphics.Bitmap
import android.graphics.RectF
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio

/**
 * A cropped bitmap to save, with the ratio and the rect (in source bitmap coordinates) it was cut
 * with.
 */
data class CropRequest2(
    val bitmap: Bitmap?,
    val aspect: AspectRatio,
    val cropRect: RectF
)
