/*
 * Models the mask edit screen as a closed set of states, where Ready bundles the request data with
 * nullable source and segmented bitmaps.
 */
package maskedit

import android.graphics.Bitmap
import com.elvalia.maskeditlib.ui.MaskEditFragmentRequestData

sealed class MaskEditState {
    object Initial : MaskEditState()

    class Loaded(val bitmap: Bitmap?) : MaskEditState()

    class Processed(val bitmap: Bitmap?) : MaskEditState()

    object Failed : MaskEditState()

    class Ready(
        val requestData: MaskEditFragmentRequestData,
        val sourceBitmap: Bitmap?,
        val segmentedBitmap: Bitmap?
    ) : MaskEditState()
}
