package cropdata

import android.graphics.Bitmap
import android.graphics.RectF
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio
import com.elvalia.croppylib.data.ModifyState

/**
 * The cropped bitmap, the ratio and rect (source bitmap coordinates) it was cut with, and the file
 * it was saved to. UNMODIFIED means the rect covers the whole unflipped, unrotated source.
 */
data class CropResult(
    val croppedBitmap: Bitmap,
    val aspectRatio: AspectRatio,
    val cropRect: RectF,
    val croppedBitmapFilePath: String,
    val modifyState: ModifyState = ModifyState.MODIFIED
)
