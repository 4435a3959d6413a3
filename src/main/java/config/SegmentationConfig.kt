package config

import feature.EventFeature

/**
 * The segmentation step of the background changer: the key its bottom sheets answer under and the
 * parameters of its lib events.
 */
object SegmentationConfig : EventFeature {

    override fun requestKey(): String = "bg_eraser_segmentation"

    override fun eventParams(): Array<Pair<String, Any?>> = arrayOf("module" to "SEGMENTATION", "ref" to "bg")
}
