package miritec

import android.graphics.Bitmap

/**
 * The decoded overlay of a light FX item; a null item means no overlay.
 */
data class MiriTecResult(val miriTecItem: MiriTecItem? = null) {
    data class MiriTecItem(val bitmap: Bitmap?)
}
