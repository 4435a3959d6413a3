package gesture

import android.view.View
import com.elvalia.imagedriplib.DripSegmentationType

/**
 * The touch detectors of the drip view, one set per tab: on the overlay tab a drag moves the
 * drip, on the others it moves the picture. Pinch zooms the picture on every tab.
 */
class DripGestureHandlers<T>(private val view: T) where T : View, T : DripScaleDetector.DripScaleListener,
                                                        T : DripTransformDetector.DripTransformListener {

    private val scaleDetectors = hashMapOf<DripSegmentationType, DripScaleDetector>()
    private val transformDetectors = hashMapOf<DripSegmentationType, DripTransformDetector>()

    fun scaleDetector(segmentationType: DripSegmentationType): DripScaleDetector =
        scaleDetectors.getOrPut(segmentationType) { DripScaleDetector(view.context, view) }

    fun moveDetector(segmentationType: DripSegmentationType): DripTransformDetector =
        transformDetector(segmentationType)

    fun rotateDetector(segmentationType: DripSegmentationType): DripTransformDetector =
        transformDetector(segmentationType)

    private fun transformDetector(segmentationType: DripSegmentationType): DripTransformDetector =
        transformDetectors.getOrPut(segmentationType) {
            DripTransformDetector(view.context, view, segmentationType == DripSegmentationType.DRIP_OVERLAY)
        }
}
