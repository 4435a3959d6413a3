/*
 * Reads the display density scale factor from a context's resources.
 */
package svg

import android.content.Context

object DensityUtils {
    @JvmStatic
    fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }
}
