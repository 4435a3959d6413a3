/*
 * Represents the four states of producing a sketch: idle, loading, an SVG result, or a failure.
 */
package app.sketch

import com.caverock.androidsvg.SVG

sealed class SketchResult {
    class Success(val sketchSVG: SVG) : SketchResult()
    class Error(val throwable: Throwable) : SketchResult()
    object Loading : SketchResult()
    object Idle : SketchResult()
}
