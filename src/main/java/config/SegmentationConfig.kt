package config

/**
 * The segmentation step of the background changer: the key its bottom sheets answer under and the
 * parameters of its lib events.
 */
object SegmentationConfig {

    fun requestKey(): String = "bg_eraser_segmentation"

    fun eventParams(): Array<Pair<String, Any?>> = arrayOf("module" to "SEGMENTATION", "ref" to "bg")
}
