/*
 * Reads the screen width in pixels from the system display metrics.
 */
package util

import android.content.res.Resources

object ScreenUtils {

    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
}
