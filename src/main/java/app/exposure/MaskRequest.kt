/*
 * Pairs a mask item view state with optional double-exposure request data.
 */
package app.exposure

import com.elvalia.doubleexposurelib.ui.DoubleExposureRequestData
import mask.MaskItemViewState

class MaskRequest(
    val maskItemViewState: MaskItemViewState,
    val requestData: DoubleExposureRequestData?
)
