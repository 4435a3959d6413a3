/*
 * Image state of the screen: Initial and Error hold no bitmap, and only Success has one.
 */
package com.elvalia.duotonelib.ui

import android.graphics.Bitmap

sealed class DuoToneViewState(open val bitmap: Bitmap?) {

    object Initial : DuoToneViewState(null)

    object Error : DuoToneViewState(null)

    class Success(override val bitmap: Bitmap) : DuoToneViewState(bitmap)
}
