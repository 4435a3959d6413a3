package viewstate

import background.BitmapState

/**
 * The blur screen's render state for its layout: the progress shows while a picture renders.
 */
class BitmapStateHolder(private val state: BitmapState<*>?) {

    fun isLoading(): Boolean = state?.isLoading() == true
}
